// Stand-in for net.minecraft.network.chat.MutableComponent: a literal or translated text with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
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

    /**
     * The game's MutableComponent has no getKey; its key lives in TranslatableContents. This gives
     * null for literal text.
     */
    public String getKey() {
        return key;
    }

    /** Translated through the loaded language; only %s, %n$s and %% are filled, any other template is shown as it is. */
    public String getString() {
        if (literal != null) return literal;
        String template = Language.getInstance().getOrDefault(key);
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder out = new StringBuilder();
        int end = 0;
        int next = 0;
        while (matcher.find()) {
            String text = template.substring(end, matcher.start());
            if (text.indexOf('%') != -1) return template;
            out.append(text);
            end = matcher.end();
            if ("%".equals(matcher.group(2)) && matcher.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!"s".equals(matcher.group(2))) return template;
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return template;
            out.append(args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]));
        }
        String rest = template.substring(end);
        return rest.indexOf('%') != -1 ? template : out.append(rest).toString();
    }

    /**
     * The game's toString prints a debug form of the contents, not the shown text.
     */
    @Override
    public String toString() {
        return getString();
    }
}
