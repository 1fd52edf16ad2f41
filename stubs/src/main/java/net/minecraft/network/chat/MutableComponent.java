// Stand-in for net.minecraft.network.chat.MutableComponent: a literal or translated text with a style.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.function.UnaryOperator;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style;

    MutableComponent(String literal, String key, Object[] args, Style style) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.style = style;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public String getKey() {
        return key;
    }

    /** Translated through the loaded language; a template the arguments do not fit is shown as it is. */
    public String getString() {
        if (literal != null) return literal;
        String template = Language.getInstance().getOrDefault(key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return String.format(template, values);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
