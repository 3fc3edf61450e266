// Small working replacement for Brigadier's CommandDispatcher: registers command trees and runs typed commands.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.removeIf(c -> c.name.equals(node.name));
        root.children.add(node);
        return node;
    }

    /**
     * Words are matched one by one: a literal by its text, an argument by parsing. A node whose
     * requirement fails is not seen at all. The command of the last node matched runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.children) {
                if (!child.requirement.test(source)) continue;
                if (child.type == null) {
                    if (child.name.equals(word)) {
                        next = child;
                        break;
                    }
                } else {
                    try {
                        arguments.put(child.name, child.type.parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) argumentError = e;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) throw argumentError;
                throw new CommandSyntaxException(node == root ? "Unknown command: " + word : "Incorrect argument for command: " + word);
            }
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
