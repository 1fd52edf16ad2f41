/*
 * Holds a min and max float for rendering; the public codec requires both fields, then rejects any
 * pair that RecipeCodecHelper returns an error message for.
 */
package net.galvalor.brecher_cultivation.recipe

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import com.mojang.serialization.codecs.RecordCodecBuilder

data class RenderScale(val min: Float, val max: Float) {

    companion object {
        private val BASE_CODEC: Codec<RenderScale> = RecordCodecBuilder.create { instance ->
            instance.group(
                Codec.FLOAT.fieldOf("min").forGetter(RenderScale::min),
                Codec.FLOAT.fieldOf("max").forGetter(RenderScale::max)
            ).apply(instance, ::RenderScale)
        }

        /**
         * A non-null message from renderScaleError becomes a decode error, while null passes the
         * scale through unchanged.
         */
        val CODEC: Codec<RenderScale> = BASE_CODEC.validate { scale ->
            RecipeCodecHelper.renderScaleError(scale)?.let { error ->
                return@validate DataResult.error { error }
            }
            DataResult.success(scale)
        }
    }
}
