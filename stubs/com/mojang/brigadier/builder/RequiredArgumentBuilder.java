// Small working replacement for Brigadier's RequiredArgumentBuilder: a node that parses a value.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    /**
     * Here the type is stored on a plain CommandNode and is later handed a single word with no
     * spaces. In Brigadier, the type parses from a StringReader and can take quoted or greedy text
     * that includes spaces.
     */
    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { super(new CommandNode<>(name, type)); }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() { return this; }
}
