// Stand-in for Forge's InputEvent: key presses and releases, mouse buttons and scrolling (both cancelable).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    /**
     * Forge splits this into a cancelable Pre and a non-cancelable Post; here one cancelable class
     * stands for both.
     */
    public static class MouseButton extends InputEvent {
        private final int button, action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        @Override
        public boolean isCancelable() { return true; }

        public int getButton() { return button; }

        public int getAction() { return action; }
    }

    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) { this.scrollDelta = scrollDelta; }

        @Override
        public boolean isCancelable() { return true; }

        public double getScrollDelta() { return scrollDelta; }
    }
}
