/*
 * Loads a terminal configuration from JSON with Gson and keeps it as a tree of Config and TagValue
 * objects. toJson writes that tree back, and toTagCollection and the other getters flatten it into
 * tag lists. Parsing is eager: each base value becomes a Tag as it is read, so bad hex fails in
 * the constructor, while modifier values are checked only when toTag runs. The contactless flag is
 * set per section at parse time and travels into every Tag and Modifier built from that section.
 * Every flattening path goes through tagsOf, which drops entries that have no base tag.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A terminal configuration in JSON:
 * {"kernelType": "CREDIT_CALL", "terminal": CONFIG, "contact": [CONFIG, ...], "contactless": [CONFIG, ...],
 * "tagDatabase": CONFIG}, CONFIG being {"name": ..., "aid": ..., "tags": {"9F35 (TERMINAL_TYPE)": "22", ...}}.
 * A tag's value is its data as hex, or {"value": hex, "modifiers": [{"tag": hex, "value": hex, "drl": "01",
 * "includeTxType": "20", "excludeTxType": "20"}, ...]}; a modifier without "tag" has its tag's id.
 * toJson writes the same form back. Where several configs share an AID, the first one counts for the
 * per-AID lists (processing tags, partial-selection flags).
 */
public class TerminalConfiguration {

    public enum KernelType {
        CREDIT_CALL,
        AMADIS
    }

    protected KernelType kernelType;
    protected Config terminal;
    protected List<Config> contact;
    protected List<Config> contactless;
    protected Config tagDatabase;

    public TerminalConfiguration(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // A missing kernelType means CREDIT_CALL; an unknown name makes valueOf throw
        // IllegalArgumentException.
        kernelType = root.has("kernelType") ? KernelType.valueOf(root.get("kernelType").getAsString()) : KernelType.CREDIT_CALL;
        // Missing sections become an empty Config or list, so later code never sees them null.
        // terminal and tagDatabase are parsed as contact tags.
        terminal = root.has("terminal") ? Config.fromJson(root.getAsJsonObject("terminal"), false) : new Config();
        tagDatabase = root.has("tagDatabase") ? Config.fromJson(root.getAsJsonObject("tagDatabase"), false) : new Config();
        contact = configs(root, "contact", false);
        // Only this call passes true, which marks every tag and modifier of the contactless
        // section.
        contactless = configs(root, "contactless", true);
    }

    private static List<Config> configs(JsonObject root, String name, boolean contactless) {
        List<Config> configs = new ArrayList<>();
        if (root.has(name)) {
            // Each array element must be a JSON object; Gson's getAsJsonObject throws otherwise.
            for (JsonElement element : root.getAsJsonArray(name)) {
                configs.add(Config.fromJson(element.getAsJsonObject(), contactless));
            }
        }
        return configs;
    }

    public KernelType getKernelType() {
        return kernelType;
    }

    public void setKernelType(KernelType kernelType) {
        this.kernelType = kernelType;
    }

    public Config getTerminal() {
        return terminal;
    }

    public List<Config> getContact() {
        return contact;
    }

    public List<Config> getContactless() {
        return contactless;
    }

    public List<Tag> getTagDatabase() {
        // Builds a new list on every call, leaving out entries that hold no base value.
        return tagsOf(tagDatabase);
    }

    /**
     * Terminal tags go to the EMV list, or to the custom one when their id is private-class
     * (first byte 11xxxxxx, as DFxx). Processing adds, for each contact AID (and each contactless
     * one too when asked), an AIDS_LIST tag holding the AID and an AIDS_CONFIG tag holding the
     * AID's tags in the form TerminalConfigParser.parseHexConfig(hex, 4) reads; both are custom.
     */
    public TagCollection toTagCollection(boolean terminalEmv, boolean terminalCustom, boolean processing, boolean withContactless) {
        TagCollection collection = new TagCollection();
        for (Tag tag : tagsOf(terminal)) {
            // The 0xC0 mask tests both class bits: DF (11011111) goes to the custom list and 9F
            // (10011111) to the EMV list.
            boolean custom = (tag.getTag()[0] & 0xC0) == 0xC0;
            // Each class has its own switch; with terminalEmv false and terminalCustom true, only
            // the private-class tags are kept.
            if (custom ? terminalCustom : terminalEmv) {
                (custom ? collection.getTagsCustom() : collection.getTagsEmv()).add(tag);
            }
        }
        if (processing) {
            // Contact AIDs come first, and each AIDS_LIST tag is followed directly by its
            // AIDS_CONFIG tag, so the custom list reads as pairs, contact before contactless.
            addProcessingTags(collection, contact, false);
            if (withContactless) {
                addProcessingTags(collection, contactless, true);
            }
        }
        return collection;
    }

    private static void addProcessingTags(TagCollection collection, List<Config> configs, boolean isContactless) {
        for (Config config : firstPerAid(configs)) {
            // hexStringToByteArray throws on a null or non-hex aid, so every config used here
            // needs an aid in hex.
            collection.getTagsCustom().add(new Tag(Type.AIDS_LIST, isContactless, Type.hexStringToByteArray(config.aid)));
            ByteArrayOutputStream hexConfig = new ByteArrayOutputStream();
            for (Tag tag : tagsOf(config)) {
                byte[] data = tag.getData();
                // The length field is two bytes, so 65535 is the largest length it can hold.
                if (data.length > 0xFFFF) {
                    throw new IllegalArgumentException("Tag data too long in " + config.aid);
                }
                hexConfig.write(tag.getTag(), 0, tag.getTag().length);
                // write(int) keeps the low 8 bits, so a length of 300 is written 01 2C. The tag
                // 9F35 with data 22 becomes 9F 35 00 01 22, the four-hex-digit length form that
                // parseHexConfig(hex, 4) reads.
                hexConfig.write(data.length >> 8);
                hexConfig.write(data.length);
                hexConfig.write(data, 0, data.length);
            }
            collection.getTagsCustom().add(new Tag(Type.AIDS_CONFIG, isContactless, hexConfig.toByteArray()));
        }
    }

    public List<Tag> getContactlessAidsPartial() {
        return aidsPartial(contactless, true);
    }

    public List<Tag> getContactAidsPartial() {
        return aidsPartial(contact, false);
    }

    /**
     * One APPLICATION_SELECTION_INDICATOR tag per AID: the config's own, else 01 (partial
     * AID match allowed).
     */
    private static List<Tag> aidsPartial(List<Config> configs, boolean isContactless) {
        List<Tag> partials = new ArrayList<>();
        for (Config config : firstPerAid(configs)) {
            // Searches the config's own tags by the id DF FF DF 42. An indicator given only as
            // modifiers has no base tag, so it gets the 01 default.
            Tag indicator = TerminalConfigurationUtils.findSingleTag(config.tags.values(), Type.APPLICATION_SELECTION_INDICATOR.getValue());
            partials.add(indicator != null ? indicator : new Tag(Type.APPLICATION_SELECTION_INDICATOR, isContactless, new byte[]{1}));
        }
        return partials;
    }

    private static List<Config> firstPerAid(List<Config> configs) {
        List<String> aids = new ArrayList<>();
        List<Config> first = new ArrayList<>();
        for (Config config : configs) {
            // List.contains uses equals, so AIDs that differ only in case count as distinct and a
            // null aid counts as one AID; the order of first appearance is kept.
            if (!aids.contains(config.aid)) {
                aids.add(config.aid);
                first.add(config);
            }
        }
        return first;
    }

    private static List<Tag> tagsOf(Config config) {
        List<Tag> tags = new ArrayList<>();
        for (TagValue value : config.tags.values()) {
            // A value may hold only modifiers (a null tag), and a Tag built from a null Type has
            // no id; both are skipped.
            if (value != null && value.tag != null && value.tag.getTag() != null) {
                tags.add(value.tag);
            }
        }
        return tags;
    }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        // Written even when it came from the default, so a round trip makes it explicit.
        root.addProperty("kernelType", kernelType.name());
        root.add("terminal", terminal.toJson());
        root.add("contact", toJson(contact));
        root.add("contactless", toJson(contactless));
        // tagDatabase is left out when it is empty, while terminal, contact and contactless are
        // always written, even if empty.
        if (!tagDatabase.tags.isEmpty()) {
            root.add("tagDatabase", tagDatabase.toJson());
        }
        return root;
    }

    private static JsonArray toJson(List<Config> configs) {
        JsonArray array = new JsonArray();
        for (Config config : configs) {
            array.add(config.toJson());
        }
        return array;
    }

    /**
     * A typed tag where Type knows the id, else a typeless one. Data that is not hex throws.
     */
    static Tag tagOf(String tagHex, String dataHex, boolean isContactless) {
        byte[] data = ByteUtils.fromHexString(dataHex);
        if (data == null) {
            throw new IllegalArgumentException("Data of " + tagHex + " is not hex: " + dataHex);
        }
        Type type = Type.findByTagHex(tagHex);
        // Typed tags keep the contactless flag; TypelessTag receives only the id and the data.
        return type != null ? new Tag(type, isContactless, data) : new TypelessTag(Type.hexStringToByteArray(tagHex), data);
    }

    public static class Config {
        public String name;
        public String aid;
        /**
         * LinkedHashMap keeps the JSON order, so toJson, tagsOf and the AIDS_CONFIG bytes all
         * follow the input order.
         */
        public Map<String, TagValue> tags = new LinkedHashMap<>();

        static Config fromJson(JsonObject json, boolean isContactless) {
            Config config = new Config();
            // A missing name or aid stays null, and toJson then leaves it out.
            config.name = json.has("name") ? json.get("name").getAsString() : null;
            config.aid = json.has("aid") ? json.get("aid").getAsString() : null;
            if (json.has("tags")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("tags").entrySet()) {
                    // A key may carry a label after a space, as in 9F35 (TERMINAL_TYPE). Only the
                    // part before the first space is the tag id, while the whole key is kept for
                    // toJson.
                    config.tags.put(entry.getKey(), TagValue.fromJson(entry.getKey().split(" ")[0], entry.getValue(), isContactless));
                }
            }
            return config;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            if (name != null) {
                json.addProperty("name", name);
            }
            if (aid != null) {
                json.addProperty("aid", aid);
            }
            JsonObject tagsJson = new JsonObject();
            for (Map.Entry<String, TagValue> entry : tags.entrySet()) {
                tagsJson.add(entry.getKey(), entry.getValue().toJson());
            }
            json.add("tags", tagsJson);
            return json;
        }
    }

    public static class TagValue {
        public Tag tag;
        public List<Modifier> modifiers;

        public TagValue(Tag tag) {
            this.tag = tag;
        }

        static TagValue fromJson(String tagHex, JsonElement json, boolean isContactless) {
            if (json.isJsonPrimitive()) {
                // A plain string is the tag's data; an object may carry a base value, modifiers,
                // or both.
                return new TagValue(tagOf(tagHex, json.getAsString(), isContactless));
            }
            JsonObject object = json.getAsJsonObject();
            // Without value the tag is null, so tagsOf and findSingleTag skip this entry while its
            // modifiers are kept.
            TagValue value = new TagValue(object.has("value") ? tagOf(tagHex, object.get("value").getAsString(), isContactless) : null);
            if (object.has("modifiers")) {
                value.modifiers = new ArrayList<>();
                for (JsonElement element : object.getAsJsonArray("modifiers")) {
                    value.modifiers.add(Modifier.fromJson(tagHex, element.getAsJsonObject(), isContactless));
                }
            }
            return value;
        }

        JsonElement toJson() {
            // Only a value with modifiers goes back as an object, so {"value": "22"} comes back as
            // the plain string "22".
            String data = tag != null ? tag.getDataHex() : null;
            if (modifiers == null) {
                return new JsonPrimitive(data != null ? data : "");
            }
            JsonObject json = new JsonObject();
            if (data != null) {
                json.addProperty("value", data);
            }
            JsonArray array = new JsonArray();
            for (Modifier modifier : modifiers) {
                array.add(modifier.toJson());
            }
            json.add("modifiers", array);
            return json;
        }

        /**
         * A variant of its tag's value: for one DRL bucket, or for included or excluded
         * transaction types (hex tx ids).
         */
        public static class Modifier {
            /**
             * drl, includeTxType and excludeTxType are kept as raw strings; nothing in this class
             * interprets them.
             */
            public String drl;
            public String includeTxType;
            public String excludeTxType;
            /**
             * tag stays null when the JSON gives none, and toTag then uses parentTag, the id from
             * the entry's key.
             */
            private String tag;
            private String parentTag;
            private String value;
            private boolean isContactless;

            static Modifier fromJson(String parentTag, JsonObject json, boolean isContactless) {
                Modifier modifier = new Modifier();
                modifier.parentTag = parentTag;
                modifier.isContactless = isContactless;
                modifier.tag = string(json, "tag");
                modifier.value = json.has("value") ? json.get("value").getAsString() : "";
                modifier.drl = string(json, "drl");
                modifier.includeTxType = string(json, "includeTxType");
                modifier.excludeTxType = string(json, "excludeTxType");
                return modifier;
            }

            private static String string(JsonObject json, String name) {
                return json.has(name) ? json.get(name).getAsString() : null;
            }

            public Tag toTag() {
                // Builds a new Tag on each call, so bad hex in a modifier surfaces here rather
                // than while parsing.
                return tagOf(tag != null ? tag : parentTag, value, isContactless);
            }

            JsonObject toJson() {
                JsonObject json = new JsonObject();
                String[] names = {"tag", "value", "drl", "includeTxType", "excludeTxType"};
                String[] values = {tag, value, drl, includeTxType, excludeTxType};
                // Only non-null fields are written, so an omitted tag stays omitted and keeps
                // falling back to parentTag after a round trip.
                for (int i = 0; i < names.length; i++) {
                    if (values[i] != null) {
                        json.addProperty(names[i], values[i]);
                    }
                }
                return json;
            }
        }
    }
}
