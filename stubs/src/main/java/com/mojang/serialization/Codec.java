// Stand-in for com.mojang.serialization.Codec: decodes and encodes values as gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> read(JsonElement input);

    DataResult<JsonElement> write(A value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        // The ops argument is ignored and the input is cast to a gson element, so only JsonOps
        // input works; DataFixerUpper decodes through the given ops.
        return read((JsonElement) input);
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> reader, Function<A, DataResult<JsonElement>> writer) {
        return new Codec<>() {
            public DataResult<A> read(JsonElement input) {
                return reader.apply(input);
            }

            public DataResult<JsonElement> write(A value) {
                return writer.apply(value);
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return of(input -> read(input).flatMap(to), value -> write(from.apply(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(input -> read(input).flatMap(check), value -> check.apply(value).flatMap(this::write));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false).xmap(Optional::get, Optional::of);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this, true);
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return of(input -> {
            if (!input.isJsonArray()) return DataResult.error(() -> "Not a list: " + input);
            JsonArray array = input.getAsJsonArray();
            if (array.size() < min || array.size() > max) {
                return DataResult.error(() -> "List has " + array.size() + " elements, expected " + min + ".." + max);
            }
            List<A> values = new ArrayList<>();
            for (JsonElement element : array) {
                DataResult<A> result = read(element);
                // Decoding stops at the first bad element and keeps no partial list;
                // DataFixerUpper's list codec goes through every element and returns its error
                // with a partial result.
                if (!result.isSuccess()) return DataResult.error(() -> result.error().get().message());
                values.add(result.getOrThrow());
            }
            return DataResult.success(List.copyOf(values));
        }, values -> {
            JsonArray array = new JsonArray();
            for (A value : values) {
                DataResult<JsonElement> result = write(value);
                if (!result.isSuccess()) return result;
                array.add(result.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    Codec<Integer> INT = of(
        input -> input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()
            ? DataResult.success(input.getAsInt()) : DataResult.error(() -> "Not a number: " + input),
        value -> DataResult.success(new JsonPrimitive(value)));

    Codec<Float> FLOAT = of(
        input -> input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()
            ? DataResult.success(input.getAsFloat()) : DataResult.error(() -> "Not a number: " + input),
        value -> DataResult.success(new JsonPrimitive(value)));

    Codec<String> STRING = of(
        input -> input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()
            ? DataResult.success(input.getAsString()) : DataResult.error(() -> "Not a string: " + input),
        value -> DataResult.success(new JsonPrimitive(value)));

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
            ? DataResult.success(value) : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.validate(check);
    }

    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = value -> value >= min && value <= max
            ? DataResult.success(value) : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return FLOAT.validate(check);
    }
}
