// Stand-in for Minecraft's MutableComponent: text with styles; a translation key is resolved
// through assets/<namespace>/lang/en_us.json of every loaded mod, else shown as the key.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private static int languageMods = -1;

    private final String text, key;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    @Override
    public String getString() { return text != null ? text : translations().getOrDefault(key, key); }

    @Override
    public String toString() {
        // Gives the text with its style names for log lines; Minecraft's toString prints a
        // structured debug form.
        if (style.isEmpty()) return getString();
        return getString() + " (" + style.toString().toLowerCase(Locale.ROOT).replaceAll("[\\[\\]]", "") + ")";
    }

    private static synchronized Map<String, String> translations() {
        List<String> namespaces = new ArrayList<>(ModList.get().ids());
        namespaces.add("minecraft");
        if (language == null || languageMods != namespaces.size()) {
            language = new HashMap<>();
            languageMods = namespaces.size();
            for (String ns : namespaces) {
                try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType());
                    language.putAll(entries);
                } catch (Exception e) {
                    System.err.println("Failed to read the " + ns + " language file: " + e);
                }
            }
        }
        return language;
    }
}
