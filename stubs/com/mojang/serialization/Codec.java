// Stand-in for DataFixerUpper's Codec: a particle type names its options' codec; nothing here encodes with it.
package com.mojang.serialization;

public interface Codec<A> {}
