// Small working replacement for Brigadier's command tree node: a literal word or an argument.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    public final String name;
    /** Null for a literal node. */
    public final ArgumentType<?> type;
    public final List<CommandNode<S>> children = new ArrayList<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }
}
