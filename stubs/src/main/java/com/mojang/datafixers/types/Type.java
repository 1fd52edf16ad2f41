// Stand-in for com.mojang.datafixers.types.Type: the data-fixer type a block entity type may name (never used here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
