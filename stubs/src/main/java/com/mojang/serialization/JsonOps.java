// Stand-in for com.mojang.serialization.JsonOps: the gson JSON format, the only one the stand-in codecs use.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
