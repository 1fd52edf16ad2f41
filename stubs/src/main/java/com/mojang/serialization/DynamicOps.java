// Stand-in for com.mojang.serialization.DynamicOps: names the data format a codec reads and writes.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
