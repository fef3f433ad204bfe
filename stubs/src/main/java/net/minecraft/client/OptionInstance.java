// Stand-in for one game option, not the real game: a named value that Options reads and saves.
package net.minecraft.client;

import java.util.function.Function;

public class OptionInstance<T> {
    final String name;
    private final Function<String, T> parser;
    private T value;

    OptionInstance(String name, T value, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.parser = parser;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    void parse(String text) {
        value = parser.apply(text.trim());
    }

    @Override
    public String toString() {
        return name + ":" + value;
    }
}
