// Stand-in for Mojang blaze3d's RenderPipeline: an opaque token.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
