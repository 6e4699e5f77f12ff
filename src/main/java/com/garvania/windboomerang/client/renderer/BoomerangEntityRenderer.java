/*
 * Renders the flying boomerang entity as its item through ThrownItemRenderer, at scale 1 and
 * without full-bright lighting.
 */
package com.garvania.windboomerang.client.renderer;

import com.garvania.windboomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class BoomerangEntityRenderer extends ThrownItemRenderer<FlyingBoomerangEntity> {
    public BoomerangEntityRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0F, false);
    }
}
