// Stand-in for com.mojang.serialization.MapCodec: decodes and encodes the fields of a gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Function;

/**
 * Reading and writing work only on a gson JsonObject, while the library's MapCodec decodes and
 * encodes through any DynamicOps, so no other data format can be read or written with this stub.
 */
public abstract class MapCodec<A> {
    public abstract DataResult<A> read(JsonObject input);

    public abstract DataResult<JsonObject> write(A value, JsonObject output);

    /** One field: a missing key is an error unless optional, a present key must decode. */
    static <A> MapCodec<Optional<A>> field(String name, Codec<A> codec, boolean optional) {
        return new MapCodec<>() {
            public DataResult<Optional<A>> read(JsonObject input) {
                JsonElement element = input.get(name);
                if (element == null) {
                    return optional ? DataResult.success(Optional.empty()) : DataResult.error(() -> "No key " + name + " in " + input);
                }
                return codec.read(element).map(Optional::of);
            }

            public DataResult<JsonObject> write(Optional<A> value, JsonObject output) {
                if (value.isEmpty()) return DataResult.success(output);
                return codec.write(value.get()).map(element -> {
                    output.add(name, element);
                    return output;
                });
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public DataResult<S> read(JsonObject input) {
                return self.read(input).map(to);
            }

            public DataResult<JsonObject> write(S value, JsonObject output) {
                return self.write(from.apply(value), output);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(
            input -> input.isJsonObject() ? read(input.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + input),
            value -> write(value, new JsonObject()).map(object -> object));
    }
}
