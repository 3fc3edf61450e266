// Small working replacement for Brigadier's ArgumentBuilder: builds a command node.
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) { this.node = node; }

    protected abstract T getThis();

    public T requires(Predicate<S> requirement) {
        node.requirement = requirement;
        return getThis();
    }

    public T then(ArgumentBuilder<S, ?> child) {
        node.children.add(child.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        node.command = command;
        return getThis();
    }

    /**
     * Hands out the one node being built, whereas Brigadier builds a new node on each call.
     */
    public CommandNode<S> build() { return node; }
}
