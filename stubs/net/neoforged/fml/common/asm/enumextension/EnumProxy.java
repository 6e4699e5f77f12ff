// Stand-in for FML's EnumProxy: the constructor arguments of an enum entry that a mod adds.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public final class EnumProxy<T> {
    private final List<Object> parameters;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.parameters = List.of(parameters);
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
