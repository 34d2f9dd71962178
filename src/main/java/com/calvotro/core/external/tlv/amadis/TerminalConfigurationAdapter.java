/*
 * Converts a terminal configuration, read as JSON through TerminalConfiguration, into
 * AmadisTag-based data, by one of two paths. The static toAmadisJson path rewrites a
 * TerminalConfiguration in place, renaming each tag key through mapConfig and adding fixed flag
 * tags, and then returns its JSON. The constructor path reads a TerminalConfigAlter and fills one
 * FileGenerator with terminal, processing, entry point, two DRL sets and tag database sections, in
 * a fixed order. Both paths share the static mapping tables: mapToAmadisTag picks the target tag,
 * and convertToBCDSet marks the limit tags whose integer values are decremented and re-encoded
 * with intToBinaryEncodedDecimalByteArray.
 */
package com.calvotro.core.external.tlv.amadis;

import com.calvotro.core.api.terminal.ApplicationIdentifier;
import com.calvotro.core.external.tlv.amadis.AmadisTypes.AmadisDrlTag;
import com.calvotro.core.external.tlv.amadis.AmadisTypes.AmadisTag;
import com.calvotro.core.external.tlv.clover.ByteUtils;
import com.calvotro.core.external.tlv.emv.Tag;
import com.calvotro.core.external.tlv.emv.TagCollection;
import com.calvotro.core.external.tlv.emv.TerminalConfigParser;
import com.calvotro.core.external.tlv.emv.TerminalConfiguration;
import com.calvotro.core.external.tlv.emv.TerminalConfigurationUtils;
import com.calvotro.core.external.tlv.emv.Type;
import com.calvotro.core.external.tlv.emv.TypelessTag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance builds its FileGenerator once, in the constructor, and exposes it through
 * getFileGenerator. The static members serve both the instance path and toAmadisJson.
 */
public class TerminalConfigurationAdapter {

    /**
     * AID prefixes tested with startsWith by isVisaAid (VISA_RID, VISA_US_RID) and by isAmexAid
     * (AMEX_RID). They select which contactless configs feed each DRL builder.
     */
    private static final String VISA_RID = "A000000003";
    private static final String VISA_US_RID = "A000000098";

    private static final String AMEX_RID = "A000000025";

    /**
     * Bit mask applied to byte INPUT_CAPABILITY_BYTE of the terminal capabilities data. When that
     * bit is set, the derived DF0B value is 1, otherwise it is 0.
     */
    private static final byte INPUT_CAPABILITY_MSR = (byte)0x40;

    private static final int INPUT_CAPABILITY_BYTE = 0;

    // default transaction type byte
    final static byte DEFAULT_TX_TYPE = (byte)0xFF;

    /**
     * DRL indexes 0 to MAX_AMEX_DRL_INDEX are valid, so the bucket array needs
     * MAX_AMEX_DRL_ENTRIES slots. Any other index except AMEX_DRL_DEFAULT_INDEX is dropped by
     * populateAmexDrl.
     */
    private static final int MAX_AMEX_DRL_INDEX = 15;
    private static final int MAX_AMEX_DRL_ENTRIES = 16;

    /**
     * Container tag that wraps every DRL entry. The entries themselves are tagged
     * AMADIS_TAG_DRL_ENTRY, and each one holds one bucket's TLV bytes.
     */
    private static final int AMADIS_TAG_DRL_SET = 0xFF37;
    private static final int AMADIS_TAG_DRL_ENTRY = 0xFF36;

    // DRL index of the default bucket
    private static final int AMEX_DRL_DEFAULT_INDEX = 255;

    /**
     * Hex id of a per-transaction-type tag whose data overrides the kernel id chosen from the AID
     * in populateEntryPoint.
     */
    private static final String xDF0C_KERNEL_ID = "DF0C";

    /**
     * Source hex ids of the three limit types. For these tags the first four data bytes are read
     * as a big-endian int. A positive value is reduced by one, and the result is re-encoded with
     * intToBinaryEncodedDecimalByteArray(value, 12), so a limit of 1000 becomes 999 and a limit of
     * 0 stays 0. The 6B variants are not in this set, so their data passes through unchanged.
     */
    private static Set<String> convertToBCDSet = new HashSet<>();
    static {
        convertToBCDSet.add(Type.CL_TERMINAL_CONTACTLESS_FLOOR_LIMIT.getHexValue());
        convertToBCDSet.add(Type.CL_TERMINAL_CONTACTLESS_TRANSACTION_LIMIT.getHexValue());
        convertToBCDSet.add(Type.CL_TERMINAL_CVM_REQUIRED_LIMIT.getHexValue());
    }

    /**
     * Maps source Type hex ids to AmadisTag targets. It is many-to-one, so several source ids
     * share one target: for example both the terminal and the reader floor limits map to _DF23,
     * and both TAC online ids map to _DF22. The map is filled once in the static block and is only
     * read afterwards.
     */
    private static Map<String,AmadisTag> toAmadisMap;

    static {
        toAmadisMap = new HashMap<>();

        toAmadisMap.put(Type.CL_TERMINAL_TYPE.getHexValue(), AmadisTag._9F35);
        toAmadisMap.put(Type.CL_TRANSACTION_CURRENCY_CODE.getHexValue(), AmadisTag._5F2A);
        toAmadisMap.put(Type.CL_MERCHANT_CATEGORY_CODE.getHexValue(), AmadisTag._9F15);
        toAmadisMap.put(Type.CL_TERMINAL_COUNTRY_CODE.getHexValue(), AmadisTag._9F1A);
        toAmadisMap.put(Type.CL_PROGRAM_ID.getHexValue(), AmadisTag._9F5A);
        toAmadisMap.put(Type.CL_TERMINAL_TRANSACTION_QUALIFIERS.getHexValue(), AmadisTag._9F66);
        toAmadisMap.put(Type.CL_TERMINAL_CAPABILITIES.getHexValue(), AmadisTag._9F33);
        toAmadisMap.put(Type.CL_READER_CAPABILITIES.getHexValue(), AmadisTag._9F6D);
        toAmadisMap.put(Type.CL_ENHANCED_READER_CAPABILITIES.getHexValue(), AmadisTag._9F6E);
        toAmadisMap.put(Type.CL_TERMINAL_OPTION_STATUS.getHexValue(), AmadisTag._9F5E);

        toAmadisMap.put(Type.PP_TAG_DF811F_SECURITY_CAPABILITY.getHexValue(), AmadisTag._DF03);
        toAmadisMap.put(Type.CL_DF810C_TERMINAL_CONTACTLESS_KERNEL_IDENTIFIER.getHexValue(), AmadisTag._DF0C);
        toAmadisMap.put(Type.CL_DF8117_CARD_DATA_INPUT_CAPABILITY.getHexValue(), AmadisTag._DF17);
        toAmadisMap.put(Type.CL_CVM_CAPABILITY_CVM_REQUIRED.getHexValue(), AmadisTag._DF18);
        toAmadisMap.put(Type.CL_CVM_CAPABILITY_NO_CVM_REQUIRED.getHexValue(), AmadisTag._DF19);
        toAmadisMap.put(Type.CL_DF811A_DEFAULT_UDOL.getHexValue(), AmadisTag._DF1A);
        toAmadisMap.put(Type.CL_KERNEL_2_CONFIGURATION.getHexValue(), AmadisTag._DF1B);
        toAmadisMap.put(Type.CL_DF811D_MAX_NUMBER_TORN_LOG_RECORDS.getHexValue(), AmadisTag._DF1D);
        toAmadisMap.put(Type.CL_DF8120_TAC_DEFAULT.getHexValue(), AmadisTag._DF20);
        toAmadisMap.put(Type.CL_DF8121_TAC_DENIAL.getHexValue(), AmadisTag._DF21);
        toAmadisMap.put(Type.CL_DF8122_TAC_ONLINE.getHexValue(), AmadisTag._DF22);
        toAmadisMap.put(Type.CL_TERMINAL_CONTACTLESS_FLOOR_LIMIT.getHexValue(), AmadisTag._DF23);
        toAmadisMap.put(Type.PP_TAG_DF8123_READER_CONTACTLESS_FLOOR_LIMIT.getHexValue(), AmadisTag._DF23);
        toAmadisMap.put(Type.CL_TERMINAL_CONTACTLESS_TRANSACTION_LIMIT.getHexValue(), AmadisTag._DF24);
        toAmadisMap.put(Type.CL_READER_CONTACTLESS_TRANSACTION_LIMIT_NO_ON_DEVICE_CVM.getHexValue(), AmadisTag._DF24);
        toAmadisMap.put(Type.CL_READER_CONTACTLESS_TRANSACTION_LIMIT_ON_DEVICE_CVM.getHexValue(), AmadisTag._DF25);
        toAmadisMap.put(Type.CL_TERMINAL_CVM_REQUIRED_LIMIT.getHexValue(), AmadisTag._DF26);
        toAmadisMap.put(Type.CL_READER_CVM_REQUIRED_LIMIT_KERNEL.getHexValue(), AmadisTag._DF26);

        toAmadisMap.put(Type.CL_MAG_STRIPE_CVM_CAPABILITY__NO_CVM_REQUIRED.getHexValue(), AmadisTag._DF2C);

        toAmadisMap.put(Type.CL_HOLD_TIME_VALUE.getHexValue(), AmadisTag._DF30);
        toAmadisMap.put(Type.TERMINAL_ACTION_CODE_ONLINE.getHexValue(), AmadisTag._DF22);
        toAmadisMap.put(Type.TERMINAL_ACTION_CODE_DEFAULT.getHexValue(), AmadisTag._DF20);
        toAmadisMap.put(Type.TERMINAL_ACTION_CODE_DENIAL.getHexValue(), AmadisTag._DF21);
        toAmadisMap.put(Type.DYNAMIC_DATA_AUTHENTICATION_DATA_OBJECT_LIST_DDOL.getHexValue(), AmadisTag._DF71);
        toAmadisMap.put(Type.TRANSACTION_CERTIFICATE_DATA_OBJECT_LIST_TDOL.getHexValue(), AmadisTag._DF72);
        toAmadisMap.put(Type.CL_TERMINAL_ZERO_AMOUNT_ALLOWED.getHexValue(), AmadisTag._DF32);

        toAmadisMap.put(Type.CL_DFFFDF02_TERMINAL_CONTACTLESS_TRANSACTION_LIMIT_6B.getHexValue(), AmadisTag._DF24);
        toAmadisMap.put(Type.CL_DFFFDF03_TERMINAL_CONTACTLESS_FLOOR_LIMIT_6B.getHexValue(), AmadisTag._DF23);
        toAmadisMap.put(Type.CL_DFFFDF04_TERMINAL_CVM_REQUIRED_LIMIT_6B.getHexValue(), AmadisTag._DF26);

        toAmadisMap.put(Type.CL_DRL_TRANSACTION_LIMIT_6B.getHexValue(), AmadisTag._DF24);
        toAmadisMap.put(Type.CL_DRL_FLOOR_LIMIT_6B.getHexValue(), AmadisTag._DF23);
        toAmadisMap.put(Type.CL_DRL_CVM_REQUIRED_LIMIT_6B.getHexValue(), AmadisTag._DF26);
    }



    /**
     * Resolves the target tag for a source hex id. An AMADIS source is looked up directly by id.
     * Any other source is first normalized through Type.findByTagHex, then looked up in
     * toAmadisMap, and only then looked up by id in AmadisTag. Null means the tag has no target,
     * and every caller then drops the tag.
     */
    private static AmadisTag mapToAmadisTag(String tag, TerminalConfiguration.KernelType sourceType) {
        if(TerminalConfiguration.KernelType.AMADIS.equals(sourceType)){
            return AmadisTag.findByTagId(tag);
        }

        // When Type does not know the id, the raw hex is used, so an unknown tag can still match
        // an AmadisTag of the same id through the last lookup.
        Type ccType = Type.findByTagHex(tag);
        String ccTagId = ccType != null ? ccType.getHexValue() : tag;

        if (toAmadisMap.containsKey(ccTagId)) {
            return toAmadisMap.get(ccTagId);
        }

        return AmadisTag.findByTagId(ccTagId);
    }

    /**
     * Parses the JSON into a TerminalConfigAlter and runs the same conversion as the other
     * constructor.
     */
    public TerminalConfigurationAdapter(String terminalConfigStr){
        this(new TerminalConfigAlter(terminalConfigStr));
    }

    /**
     * The populate steps run in this order because populateEntryPoint asks fileGenerator for
     * contactless AID indexes, and fileGenerator only has its processing list once
     * populateProcessing has run. The fileGenerator field initializer runs before this body, so
     * every step writes into the same instance.
     */
    public TerminalConfigurationAdapter(TerminalConfigAlter alter){
        this.populateTerminal(alter.getTerminalTags(), alter.getKernelType());
        this.populateProcessing(alter, alter.getKernelType());
        this.populateEntryPoint(alter.getEntryPointTags(), alter.getKernelType());
        this.populateAmexDrl(alter, alter.getKernelType());
        this.populateVisaDrl(alter, alter.getKernelType());
        this.populateTagDatabase(alter);
    }

    /**
     * Rewrites the given configuration in place and serializes it. The contact and contactless
     * lists are cleared and refilled with mapped copies, the terminal config's tags map is
     * replaced, and the kernel type is set to AMADIS. Callers therefore must not reuse the object
     * as source data afterwards. Progress and unmapped tags are printed to standard output.
     */
    public static String toAmadisJson(TerminalConfiguration terminalConfiguration){
        int index = 0;

        TerminalConfiguration.Config config;

        //CONTACT
        List<TerminalConfiguration.Config> contacts = terminalConfiguration.getContact();
        // Mapped copies are collected in a separate list first, so the source list is not changed
        // while it is still being read by index.
        List<TerminalConfiguration.Config> newContacts = new ArrayList<>();

        System.out.println("**** CONTACT ****");
        for(index=0; index<contacts.size(); index++){
            // Each fixed flag below is put after mapping under a labelled key. A mapped source tag
            // that produced the same key string is overwritten by the fixed value.
            config = mapConfig(contacts.get(index));

            // SKIP_TAC_IAC_DEFAULT
            config.tags.put("DF11 (SKIP_TAC_IAC_DEFAULT)", new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF11"), Type.hexStringToByteArray("00"))));

            // RANDOM_TX_SELECTION_FLAG
            config.tags.put("DF12 (RANDOM_TX_SELECTION_FLAG)", new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF12"), Type.hexStringToByteArray("00"))));

            // VELOCITY_CHECKING_FLAG
            config.tags.put("DF13 (VELOCITY_CHECKING_FLAG)", new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF13"), Type.hexStringToByteArray("01"))));

            // FLOOR_LIMIT_CHECK_FLAG
            config.tags.put("DF14 (FLOOR_LIMIT_CHECK_FLAG)", new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF14"), Type.hexStringToByteArray("01"))));

            // TACS_PRESENT_FLAG
            config.tags.put("DF15 (TACS_PRESENT_FLAG)", new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF15"), Type.hexStringToByteArray("01"))));

            newContacts.add(config);
        }
        // The list object that terminalConfiguration holds is kept, and only its contents are
        // swapped. The same is done for the contactless list below.
        contacts.clear();
        contacts.addAll(newContacts);

        //CONTACTLESS
        System.out.println("**** CONTACTLESS ****");
        List<TerminalConfiguration.Config> contactless = terminalConfiguration.getContactless();
        List<TerminalConfiguration.Config> newContactless = new ArrayList<>();
        for(index=0; index<contactless.size(); index++){
            config = mapConfig(contactless.get(index));
            newContactless.add(config);
        }
        contactless.clear();
        contactless.addAll(newContactless);

        //TERMINAL
        System.out.println("**** TERMINAL ****");
        // The source terminal Config object is kept, and its tags map is replaced with the mapped
        // one at the end.
        TerminalConfiguration.Config terminalConfig = terminalConfiguration.getTerminal();
        config = mapConfig(terminalConfig);

        // Magstripe support is derived from the first byte of the terminal capabilities when that
        // tag is present with data. With 0xE0 the mask gives 0x40 and the value 1; with 0xA0 it
        // gives 0 and the value 0.
        Tag tag = TerminalConfigurationUtils.findSingleTag(config.tags.values(), Type.TERMINAL_CAPABILITIES.getValue());

        if(tag != null) {
            byte[] tagData = tag.getData();
            // SUPPORTS_MAG_STRIPE_FLAG (1) (bit 7 set to 1, bits 6 - 2 are RFU as 0)
            if (tagData != null && tagData.length > 0) {
                byte[] magstripeSupported = new byte[]{(byte) ((tagData[INPUT_CAPABILITY_BYTE] & INPUT_CAPABILITY_MSR) != INPUT_CAPABILITY_MSR ? 0 : 1)};

                config.tags.put(AmadisTag._DF0B.getHexValue() + " (MAGSTRIPE_SUPPORTED)",
                        new TerminalConfiguration.TagValue(new TypelessTag(AmadisTag._DF0B.getValue(), magstripeSupported)));
            }
        }

        config.tags.put("DF0A (CONTACT_CHIP_ENABLED)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF0A"), Type.hexStringToByteArray("01"))));

        config.tags.put("DF79 (CARDHOLDER_CONFIRMATION)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF79"), Type.hexStringToByteArray("01"))));

        config.tags.put("DF7A (PSE_SUPPORT)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF7A"), Type.hexStringToByteArray("01"))));

        // RANDOM_TX_SELECTION_SUPPORTED (= NOT NOT_SUPPORTED)
        config.tags.put("DF53 (RANDOM_TX_SELECTION_NOT_SUPPORTED)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF53"), Type.hexStringToByteArray("00"))));

        // VELOCITY_CHECKING_SUPPORTED (= NOT NOT_SUPPORTED)
        config.tags.put("DF54 (VELOCITY_CHECKING_NOT_SUPPORTED)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF54"), Type.hexStringToByteArray("00"))));

        config.tags.put("DF7C (CDA_MODE)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF7C"), Type.hexStringToByteArray("01"))));

        config.tags.put("DF09 (DEFAULT_TAC_FLAG)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF09"), Type.hexStringToByteArray("00"))));

        config.tags.put("DF08 (ADVICE_MANAGED_FLAG)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF08"), Type.hexStringToByteArray("00"))));

        config.tags.put("DF07 (REFERRAL_MANAGED_FLAG)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF07"), Type.hexStringToByteArray("01"))));

        config.tags.put("DF55 (CONTACTLESS_EMV)",
            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF55"), Type.hexStringToByteArray("01"))));

        // Assigning the map is needed because mapConfig returned a new Config, and only
        // terminalConfig is referenced by terminalConfiguration.
        terminalConfig.tags = config.tags;

        // Sets the kernel type before toJson, so the serialized output carries AMADIS as its
        // kernel type.
        terminalConfiguration.setKernelType(TerminalConfiguration.KernelType.AMADIS);

        return terminalConfiguration.toJson().toString();
    }

    /**
     * Builds a new Config holding the same name and aid, with each tag key renamed to its target
     * hex. Source tags are always treated as CREDIT_CALL. Tags with no target are printed and left
     * out, so the result can have fewer tags than the source.
     */
    private static TerminalConfiguration.Config mapConfig(TerminalConfiguration.Config srcConfig){
        TerminalConfiguration.Config config = new TerminalConfiguration.Config();

        config.name = srcConfig.name;
        config.aid = srcConfig.aid;
        if(config.aid != null){
            System.out.println("  PROCESSING AID: "+config.aid);
        }

        for (Map.Entry<String, TerminalConfiguration.TagValue> entry : srcConfig.tags.entrySet()) {
            // Keys have the form "<hex> <label>". Only the hex part is mapped, and only the first
            // label word is kept. For example "9F35 TerminalType" becomes "<target hex>
            // TerminalType", while any third word is lost.
            String[] keyParts = entry.getKey().split(" ");
            String key = keyParts[0];
            AmadisTag amadisTag = TerminalConfigurationAdapter.mapToAmadisTag(key, TerminalConfiguration.KernelType.CREDIT_CALL);

            if(amadisTag != null){
                String mapKey = amadisTag.getHexValue();
                if(keyParts.length > 1){
                    mapKey = mapKey + " " +keyParts[1];
                }

                if(entry.getValue().tag != null) {
                    byte[] data = entry.getValue().tag.getData();
                    // The conversion writes back into the source TagValue's tag through setData,
                    // so the source config's object is changed as well as the copy. Data shorter
                    // than four bytes makes getInt throw BufferUnderflowException.
                    if (convertToBCDSet.contains(key)) {
                        int value = ByteBuffer.wrap(data).getInt();
                        // NOTE: CC Limits are INCLUSIVE, Amadis limits are EXCLUSIVE
                        // Subtract 1 from the value to account for this difference
                        if (value > 0) {
                            value--;
                        }
                        entry.getValue().tag.setData(ByteUtils.intToBinaryEncodedDecimalByteArray(value, 12));
                    }

                    // hasData is taken from data read before the conversion, so it reflects the
                    // source length, not the re-encoded one.
                    boolean hasData = false;

                    if(data.length > 0){
                        hasData = true;
                    }

                    // A mapped DDOL or TDOL gets a companion flag tag: 1 when the source data is
                    // non-empty, 0 when it is empty.
                    if(amadisTag == AmadisTag._DF71){
                        config.tags.put("DF01 (DEFAULT_DDOL_FLAG)",
                            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF01"), new byte[]{(byte) (hasData ? 1 : 0)})));
                    }
                    if(amadisTag == AmadisTag._DF72){
                        config.tags.put("DF02 (DEFAULT_TDOL_FLAG)",
                            new TerminalConfiguration.TagValue(new TypelessTag(Type.hexStringToByteArray("DF02"), new byte[]{(byte) (hasData ? 1 : 0)})));
                    }
                }

                // The TagValue object itself is reused under the new key, so its inner tag keeps
                // its source tag id. When two source keys map to the same key string, the later
                // entry in iteration order wins.
                config.tags.put(mapKey, entry.getValue());
            }
            else{
                System.out.println("    Tag "+entry.getKey()+" is not mapped");
            }
        }

        return config;
    }

    public FileGenerator getFileGenerator() {
        return fileGenerator;
    }

    /**
     * Created when the instance is created, before any constructor body runs. It is the single
     * sink for every populate step.
     */
    private FileGenerator fileGenerator = new FileGenerator();

    /**
     * Builds the terminal section. Keys stay the source hex ids, while each value carries the
     * target tag id with the source data, so duplicate source ids keep the last one seen. Tags
     * with a null id or no target are skipped.
     */
    private void populateTerminal(List<Tag> terminalTags, TerminalConfiguration.KernelType sourceType) {

        Map<String, TypelessTag> terminal = new HashMap<>();

        //convert into Amadis tags
        for (Tag terminalTag : terminalTags) {

            String key = null;
            if (terminalTag.getTag() != null) {
                key = ByteUtils.byteArrayToHexString(terminalTag.getTag());
            }

            if (key != null) {
                AmadisTag amadisTag = mapToAmadisTag(key, sourceType);
                if (amadisTag != null) {
                    terminal.put(key, new TypelessTag(amadisTag.getValue(), terminalTag.getData()));
                }
            }
        }

        // The DF0B magstripe flag is derived only for non-AMADIS sources. An AMADIS source is
        // expected to hold DF0B directly, if it needs it.
        if (!TerminalConfiguration.KernelType.AMADIS.equals(sourceType) && terminal.containsKey(Type.TERMINAL_CAPABILITIES.getHexValue())) {

            byte[] tagData = terminal.get(Type.TERMINAL_CAPABILITIES.getHexValue()).getData();
            // SUPPORTS_MAG_STRIPE_FLAG (1) (bit 7 set to 1, bits 6 - 2 are RFU as 0)
            if (tagData != null && tagData.length > 0) {
                byte[] magstripeSupported = new byte[]{(byte) ((tagData[INPUT_CAPABILITY_BYTE] & INPUT_CAPABILITY_MSR) != INPUT_CAPABILITY_MSR ? 0 : 1)};
                terminal.put(AmadisTag._DF0B.getHexValue(),
                        new TypelessTag(AmadisTag._DF0B.getValue(), magstripeSupported));
            }
        }

        fileGenerator.setTerminal(terminal);
    }

    /**
     * Builds the processing elements: one per distinct contactless AID first, then one per contact
     * AID from the AIDS_LIST tags. The order of the list follows that sequence.
     */
    private void populateProcessing(TerminalConfigAlter configAlter, TerminalConfiguration.KernelType sourceType) {
        List<FileGenerator.ProcessingElement> processingElements = new LinkedList<>();

        //CTLS
        List<String> CTLSAIDs = configAlter.getContactlessAIDs();
        List<Tag> CTLSAidPartials = configAlter.getContactlessAidsPartial();
        int index;
        // Contactless AIDs come deduplicated from getContactlessAIDs. The partial data at the same
        // position in getContactlessAidsPartial is paired with each AID, so that list needs at
        // least as many entries as there are distinct AIDs.
        for (index = 0; index < CTLSAIDs.size(); index++) {
            String CTLSAID = CTLSAIDs.get(index);
            Map<String, TypelessTag> dictionary = new HashMap<>();

            // Contactless entries get this fixed six-byte acquirer id, while contact entries get
            // six zero bytes in mapContactConfigByAID.
            byte[] acquirerId = new byte[]{(byte) 0xF0, 0, 0, 0, 0, 0};

            dictionary.put(AmadisTag._9F01.getHexValue(),
                new TypelessTag(AmadisTag._9F01.getValue(), acquirerId));

            dictionary.put(AmadisTag._4F.getHexValue(),
                new TypelessTag(AmadisTag._4F.getValue(), ByteUtils.fromHexString(CTLSAID)));

            dictionary.put(AmadisTag._DF7E.getHexValue(),
                new TypelessTag(AmadisTag._DF7E.getValue(), CTLSAidPartials.get(index).getData()));



            // The true argument marks the element as contactless, whereas contact elements below
            // use the two-argument constructor.
            processingElements.add(new FileGenerator.ProcessingElement(CTLSAID, dictionary, true));
        }

        //CONTACT
        List<Tag> processingTags = configAlter.getProcessingTags();

        // The AIDs, their configs (with contactless tags filtered out) and their partials are
        // matched by position. aidsConfigTags and contactAidPartials must each be at least as long
        // as AIDsTags, or get throws IndexOutOfBoundsException.
        List<Tag> AIDsTags = TerminalConfigurationUtils.findTags(processingTags, Collections.singletonList(new Tag(Type.AIDS_LIST).getTag()));
        List<Tag> contactAidPartials = configAlter.getContactAidsPartial();
        List<Tag> aidsConfigTags =  TerminalConfigurationUtils.findNonContactlessTags(
            TerminalConfigurationUtils.findTags(processingTags, Collections.singletonList(new Tag(Type.AIDS_CONFIG).getTag())));

        for (index = 0; index < AIDsTags.size(); index++) {
            String ctxAID = AIDsTags.get(index).getDataHex();

            // The AID hex string becomes the element's key, and its converted tag map becomes the
            // element's data.
            Map<String, TypelessTag> map = mapContactConfigByAID(AIDsTags.get(index),aidsConfigTags.get(index), contactAidPartials.get(index), sourceType);
            processingElements.add(new FileGenerator.ProcessingElement(ctxAID, map));
        }

        fileGenerator.setProcessing(processingElements);
    }

    /**
     * Creates one entry point element per AID and transaction type pair from getEntryPointTags.
     * Each element carries a kernel id, the AID's contactless index and its mapped tags, with
     * limit tags decremented and re-encoded as in convertToBCDSet.
     */
    private void populateEntryPoint(List<AidTxType> entryConfigTags, TerminalConfiguration.KernelType sourceType) {
        List<FileGenerator.EntryPointElement> entryPoints = new LinkedList<>();

        for (AidTxType aidTxType : entryConfigTags) {
            for (Byte txType : aidTxType.txTypetags.keySet()) {
                FileGenerator.EntryPointElement entryPoint = new FileGenerator.EntryPointElement();

                // The kernel id starts from the AID lookup in AIDtoKernelId, and a DF0C tag in the
                // same transaction type's list replaces it below.
                entryPoint.kernelId = AmadisTypes.AIDtoKernelId.get(ApplicationIdentifier.fromString(aidTxType.aid));
                // The index comes from fileGenerator after populateProcessing has set its
                // processing list, and it is narrowed to a byte.
                entryPoint.contactlessAIDIndex = (byte)fileGenerator.getCtlsAidIndex(aidTxType.aid);
                entryPoint.transactionTypeId = AmadisTypes.TxType.findById(txType);

                entryPoint.tlvData = new LinkedList<>();
                for (Tag tag : aidTxType.txTypetags.get(txType)) {

                    String key = null;
                    if (tag.getTag() != null) {
                        key = ByteUtils.byteArrayToHexString(tag.getTag());
                    }

                    if (key != null) {
                        // The DF0C tag sets the kernel id and is still mapped and added to tlvData
                        // like any other tag.
                        if (key.equals(xDF0C_KERNEL_ID)) {
                            entryPoint.kernelId = AmadisTypes.Kernel.findById((byte) ByteUtils.byteArrayToInt(tag.getData()));
                        }

                        AmadisTag amadisTag = mapToAmadisTag(key, sourceType);
                        if (amadisTag != null) {
                            byte[] data;

                            // Uses the raw source key, so the conversion applies only when the
                            // source id itself is one of the three limit ids.
                            if (convertToBCDSet.contains(key)) {
                                int value = ByteBuffer.wrap(tag.getData()).getInt();
                                // NOTE: CC Limits are INCLUSIVE, Amadis limits are EXCLUSIVE
                                // Subtract 1 from the value to account for this difference
                                if (value > 0) {
                                    value--;
                                }
                                data = ByteUtils.intToBinaryEncodedDecimalByteArray(value, 12);
                            } else {
                                data = tag.getData();
                            }

                            entryPoint.tlvData.add(new TypelessTag(amadisTag.getValue(), data));
                        }
                    }
                }

                entryPoints.add(entryPoint);
            }
        }

        fileGenerator.setEntryPoint(entryPoints);
    }


    /**
     * Both AID tests are plain prefix checks on the hex string, and a null aid throws
     * NullPointerException.
     */
    private boolean isAmexAid(String aid) {
        return aid.startsWith(AMEX_RID);
    }

    private boolean isVisaAid(String aid) {
        return (aid.startsWith(VISA_RID) || aid.startsWith(VISA_US_RID));
    }


    /**
     * Builds the AMEX_RID DRL set only for an AMADIS source that has contactless configs. Each DRL
     * modifier's tag goes into the bucket for its hex index, and index FF (255) goes into the
     * default bucket. The output is one default entry followed by entries 0 to the highest index
     * used, where a gap repeats the default bucket. For example, indexes FF, 00 and 02 produce
     * four entries: default, bucket 0, default again, then bucket 2.
     */
    private void populateAmexDrl(TerminalConfigAlter configAlter, TerminalConfiguration.KernelType sourceType) {
        // for each config in list that matches Amex RID, check if value has modifiers
        // with DRL tags set
        // keep track of highest DRL index used.
        // tags with the default DRL index go to the default bucket, all others
        // to the bucket of their DRL index
        // for each bucket from 0 to final 'highest', add
        // Table entry to TLV array struct in FileGenerator

        // buckets by DRL index
        BerTlv defaultBucket = BerTlv.createTlvContainer();
        BerTlv indexArray[] = new BerTlv[MAX_AMEX_DRL_ENTRIES];

        if (!TerminalConfiguration.KernelType.AMADIS.equals(sourceType)) {
            return;
        }

        if (configAlter.getContactless() == null || configAlter.getContactless().isEmpty()) {
            // nothing to do here if we have no contactless AIDs
            return;
        }

        // Stays at -1 when only default-index tags are found, so the loop below adds no indexed
        // entries and the set holds just the default entry.
        int highestIndex = -1;
        boolean amexTagsFound = false;

        for (TerminalConfiguration.Config config : configAlter.getContactless()) {
            if (!isAmexAid(config.aid)) {
                continue;
            }

            for (TerminalConfiguration.TagValue value : config.tags.values()) {

                // fail fast if tag does not contain a DRL modifier
                if (value.modifiers == null || value.modifiers.isEmpty()) {
                    continue;
                }

                TerminalConfiguration.TagValue.Modifier checkModifier = value.modifiers.get(0);
                // Only the first modifier decides whether a value takes part in DRL handling, and
                // the later modifiers are then read for their own drl values.
                if (checkModifier.drl == null || !AmadisDrlTag.isAmadisDrlTag(checkModifier.toTag().getTag())) {
                    continue;
                }

                amexTagsFound = true;

                for (TerminalConfiguration.TagValue.Modifier modifier : value.modifiers) {
                    if (modifier.drl == null) {
                        continue;
                    }

                    // The DRL index is parsed as hex, so "0F" is 15 and "FF" is 255. Text that is
                    // not hex throws NumberFormatException.
                    int drlIndexVal = Integer.parseInt(modifier.drl, 16);
                    // An index such as "10" (16) falls outside 0 to 15 and is not the default, so
                    // its modifier is skipped and it adds nothing to any bucket.
                    if(drlIndexVal != AMEX_DRL_DEFAULT_INDEX && (drlIndexVal < 0 || drlIndexVal > MAX_AMEX_DRL_INDEX)) {
                        continue;
                    }

                    if(drlIndexVal != AMEX_DRL_DEFAULT_INDEX && drlIndexVal > highestIndex) {
                        highestIndex = drlIndexVal;
                    }


                    // The modifier's source tag is turned into its DRL counterpart, and the new
                    // TLV carries the modifier's data.
                    AmadisDrlTag drlTag = AmadisDrlTag.getDrlTag(modifier.toTag().getTag());

                    BerTlv berTlv = new BerTlv(drlTag.getAmadisTag(), modifier.toTag().getData());

                    if (drlIndexVal == AMEX_DRL_DEFAULT_INDEX) {
                        // this is a default bucket DRL, add tag to defaultBucket
                        defaultBucket.addChild(berTlv);
                    }
                    else {
                        // normal bucket, check if we have encountered it before
                        if (indexArray[drlIndexVal] == null) {
                            indexArray[drlIndexVal] = BerTlv.createTlvContainer();
                        }

                        indexArray[drlIndexVal].addChild(berTlv);
                    }
                }

            }
        }

        // only care about DRL set struct if we actually have tags in it
        // else nothing to do
        BerTlv drl = BerTlv.createTlvContainer();
        // The set is written only when at least one matching DRL tag was found, so setAmexDrl is
        // never called with an empty set.
        if (amexTagsFound) {
            // always add 1 default Table entry
            drl.addChild(new BerTlv(AMADIS_TAG_DRL_ENTRY, defaultBucket.getTlvByteArray()));

            // add rest of table entries [0, highestIndex], if empty use default
            // tlv array
            for (int i = 0; i <= highestIndex; i++) {
                // A missing bucket gets a copy of the default bucket's bytes, which keeps each
                // entry at the position equal to its index.
                if (indexArray[i] == null) {
                    drl.addChild(new BerTlv(AMADIS_TAG_DRL_ENTRY, defaultBucket.getTlvByteArray()));
                }
                else {
                    drl.addChild(new BerTlv(AMADIS_TAG_DRL_ENTRY, indexArray[i].getTlvByteArray()));
                }
            }

            // set DRL struct
            fileGenerator.setAmexDrl(new BerTlv(AMADIS_TAG_DRL_SET, drl.getTlvByteArray()));
        }
    }

    /**
     * Builds the DRL set for AIDs matching VISA_RID or VISA_US_RID, under the same source and
     * contactless guards as populateAmexDrl. Here the buckets are keyed by the raw drl string,
     * with no range check or default bucket, and each bucket becomes one entry.
     */
    private void populateVisaDrl(TerminalConfigAlter configAlter, TerminalConfiguration.KernelType sourceType) {
        // for each config in list that matches Visa RID, check if value has modifiers
        // with DRL tags set
        // for each tag with DRL set add copy of tag to the bucket of its DRL index
        // for each bucket, add Table entry to TLV array struct in FileGenerator

        // hold all indices as keys, buckets as values
        Map<String, BerTlv> indexArray = new HashMap<>();

        if (!TerminalConfiguration.KernelType.AMADIS.equals(sourceType)) {
            return;
        }

        if (configAlter.getContactless() == null || configAlter.getContactless().isEmpty()) {
            // nothing to do here if we have no contactless AIDs
            return;
        }

        for (TerminalConfiguration.Config config : configAlter.getContactless()) {

            if (!isVisaAid(config.aid)) {
                continue;
            }

            for (TerminalConfiguration.TagValue value : config.tags.values()) {

                // fail fast if tag does not contain a DRL modifier
                if (value.modifiers == null || value.modifiers.isEmpty()) {
                    continue;
                }

                TerminalConfiguration.TagValue.Modifier checkModifier = value.modifiers.get(0);
                if (checkModifier.drl == null || !AmadisDrlTag.isAmadisDrlTag(checkModifier.toTag().getTag())) {
                    continue;
                }

                for (TerminalConfiguration.TagValue.Modifier modifier : value.modifiers) {
                    if (modifier.drl == null) {
                        continue;
                    }

                    AmadisDrlTag drlTag = AmadisDrlTag.getDrlTag(modifier.toTag().getTag());
                    BerTlv berTlv = new BerTlv(drlTag.getAmadisTag(), modifier.toTag().getData());


                    // The key is the drl text, so "1" and "01" land in different buckets.
                    if (!indexArray.containsKey(modifier.drl)) {
                        indexArray.put(modifier.drl, BerTlv.createTlvContainer());
                    }

                    indexArray.get(modifier.drl).addChild(berTlv);
                }

            }
        }

        BerTlv drl = BerTlv.createTlvContainer();
        // Entries follow HashMap iteration order, not the order of the indexes or the order of the
        // input.
        if(indexArray.size() > 0) {

            for (BerTlv berTlv :indexArray.values()) {
                drl.addChild(new BerTlv(AMADIS_TAG_DRL_ENTRY, berTlv.getTlvByteArray()));
            }

            // add set DRL struct
            fileGenerator.setVisaDrl(new BerTlv(AMADIS_TAG_DRL_SET, drl.getTlvByteArray()));
        }
    }

    /**
     * Passes the tag database from the configuration straight to fileGenerator, with no mapping.
     */
    private void populateTagDatabase(TerminalConfigAlter configAlter) {
        fileGenerator.setTagDatabase(configAlter.getTagDatabase());
    }

    /**
     * Builds one contact AID's tag map: the AID, its partial data, a zero acquirer id, and then
     * every config tag that has a target. Like the terminal section, the keys are source hex ids
     * and the values carry target ids. A config tag whose source hex equals one of the fixed keys
     * replaces the fixed entry.
     */
    private Map<String, TypelessTag> mapContactConfigByAID(Tag aidTag, Tag config, Tag aidTagPartial, TerminalConfiguration.KernelType sourceKernelType) {
        Map<String, TypelessTag> dictionary = new HashMap<>();

        dictionary.put(AmadisTag._4F.getHexValue(),
            new TypelessTag(AmadisTag._4F.getValue(), aidTag.getData()));
        dictionary.put(AmadisTag._DF7E.getHexValue(),
            new TypelessTag(AmadisTag._DF7E.getValue(), aidTagPartial.getData()));

        dictionary.put(AmadisTag._9F01.getHexValue(),
            new TypelessTag(AmadisTag._9F01.getValue(), new byte[6]));

        // The config tag's data is itself a hex list of tags, which parseHexConfig splits apart.
        List<Tag> contactConfigTags = TerminalConfigParser.parseHexConfig(config.getDataHex(), 4);

        for (Tag tag : contactConfigTags) {

            String key = null;
            if (tag.getTag() != null) {
                key = ByteUtils.byteArrayToHexString(tag.getTag());
            }

            if (key != null) {
                AmadisTag amadisTag = mapToAmadisTag(key, sourceKernelType);
                if (amadisTag != null) {
                    dictionary.put(key, new TypelessTag(amadisTag.getValue(), tag.getData()));
                }
            }
        }

        // default to 1 if the config does not set it
        if (!dictionary.containsKey(AmadisTag._DF14.getHexValue())) {
            dictionary.put(AmadisTag._DF14.getHexValue(), new TypelessTag(AmadisTag._DF14.getValue(), new byte[]{(byte) 1}));
        }

        // default to 1 if the config does not set it
        if (!dictionary.containsKey(AmadisTag._DF15.getHexValue())) {
            dictionary.put(AmadisTag._DF15.getHexValue(), new TypelessTag(AmadisTag._DF15.getValue(), new byte[]{(byte) 1}));
        }

        return dictionary;
    }

    /**
     * Command-line entry point: reads a configuration file, converts it with toAmadisJson, and
     * prints the resulting JSON.
     */
    public static void main(String[] args) throws Exception {

        if(args.length == 0){
            System.out.println("Usage: TerminalConfigurationAdapter <path to file to convert>");
            // Exits with status 0 after printing usage, so running it without arguments is not
            // reported as a failure.
            System.exit(0);
        }

        StringBuilder sb = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(new FileReader(new File(args[0])))) {
            String line;
            // Lines are joined with no separators, which leaves JSON content unchanged but merges
            // tokens that were split across lines.
            while((line = reader.readLine()) != null){
                sb.append(line);
            }
        }

        TerminalConfiguration config = new TerminalConfiguration(sb.toString());

        System.out.println(toAmadisJson(config));
    }

    /**
     * Adds extraction views over the parsed configuration for the constructor path. It reads the
     * inherited contactless list and toTagCollection, and it never changes the parsed data.
     */
    static class TerminalConfigAlter extends TerminalConfiguration {

        public TerminalConfigAlter(String json) {
            super(json);
        }

        /**
         * Custom tags come first and EMV tags follow. Because populateTerminal keys its map by
         * source id, a later duplicate overwrites an earlier one.
         */
        public List<Tag> getTerminalTags() {
            TagCollection tagCollection = toTagCollection(true, true, false, false);
            List<Tag> tags = new ArrayList<>(tagCollection.getTagsCustom());
            tags.addAll(tagCollection.getTagsEmv());
            return tags;
        }

        public List<Tag> getProcessingTags() {
            return toTagCollection(false, false, true, false).getTagsCustom();
        }

        /**
         * Keeps first-seen order and drops repeated AIDs. A null aid is added at most once.
         */
        public List<String> getContactlessAIDs() {
            List<String> ctlsAIDs = new LinkedList<>();
            if (this.contactless != null) {
                for (TerminalConfiguration.Config config : this.contactless) {
                    if(!ctlsAIDs.contains(config.aid)) {
                        ctlsAIDs.add(config.aid);
                    }
                }
            }
            return ctlsAIDs;
        }

        /**
         * Groups each contactless config's tags by target transaction type. Tags without modifiers
         * go to DEFAULT_TX_TYPE. An exclude modifier puts the value under the default type and an
         * empty-data copy under the excluded type, and an include modifier puts the value under
         * its own type. DRL tags are left out, and a config with no tags adds no AidTxType at all.
         */
        public List<AidTxType> getEntryPointTags() {
            List<AidTxType> tx = new LinkedList<>();

            if (this.contactless == null) {
                return tx;
            }

            for (TerminalConfiguration.Config contactlessConfig : this.contactless) {
                AidTxType aidTxType = new AidTxType(contactlessConfig.aid, new HashMap<>());

                if(contactlessConfig.tags == null || contactlessConfig.tags.isEmpty()) {
                    continue;
                }

                for (TerminalConfiguration.TagValue value : contactlessConfig.tags.values()) {

                    if(value == null) {
                        continue;
                    }

                    // skip DRL tags, they are handled separately
                    if(value.tag != null && AmadisDrlTag.isAmadisDrlTag(value.tag.getTag())) {
                        continue;
                    }

                    // Excludes are processed before includes, and addTagToAidTxType replaces a tag
                    // with the same id. So when a tag is both excluded and included for one type,
                    // the include's value is the one kept.
                    if (value.modifiers != null && !value.modifiers.isEmpty()) {

                        for (TerminalConfiguration.TagValue.Modifier modifier : value.modifiers) {

                            // an excluded TxType gets an empty tag, the default TxType keeps the value
                            if (modifier.excludeTxType != null) {
                                // Only the first byte of the hex is used. For example "20" finds
                                // CL_TRANS_REFUND, whose target id is 0x03, so 0x03 receives the
                                // empty copy. An unknown byte adds nothing.
                                byte[] txData = ByteUtils.fromHexString(modifier.excludeTxType);
                                if(txData != null && txData.length > 0) {
                                    Tag originalTag = modifier.toTag();
                                    // The copy keeps the tag's type and contactless flag with
                                    // zero-length data, which marks the tag as absent for that
                                    // transaction type.
                                    Tag tagToAdd = new Tag(originalTag.type, originalTag.isContactless, new byte[0]);

                                    addTagToAidTxType(aidTxType, DEFAULT_TX_TYPE, originalTag);

                                    CCtoAmadisTxType ccType = CCtoAmadisTxType.findById(txData[0]);
                                    if (ccType != null) {
                                        addTagToAidTxType(aidTxType, ccType.amadisTxId, tagToAdd);
                                    }
                                }
                            }
                        }

                        for (TerminalConfiguration.TagValue.Modifier modifier : value.modifiers) {

                            // included TxTypes get the tag value
                            if (modifier.includeTxType != null) {
                                byte[] txData = ByteUtils.fromHexString(modifier.includeTxType);
                                if(txData != null && txData.length > 0) {
                                    Tag originalTag = modifier.toTag();

                                    CCtoAmadisTxType ccType = CCtoAmadisTxType.findById(txData[0]);
                                    if (ccType != null) {
                                        addTagToAidTxType(aidTxType, ccType.amadisTxId, originalTag);
                                    }
                                }
                            }
                        }
                    } else {
                        // Tags with no modifiers go under DEFAULT_TX_TYPE (0xFF), the default
                        // transaction type.
                        addTagToAidTxType(aidTxType, DEFAULT_TX_TYPE, value.tag);
                    }
                }

                tx.add(aidTxType);
            }
            return tx;
        }

        /**
         * Removes only the first tag whose id bytes match, compared with Arrays.equals. Nothing
         * happens when there is no match.
         */
        private void removeTagFromListIfPresent(List<Tag> tagList, byte[] tagId) {
            Tag match = null;
            for (Tag listed : tagList) {
                if (Arrays.equals(listed.getTag(), tagId)) {
                    match = listed;
                    break;
                }
            }

            if (match != null) {
                tagList.remove(match);
            }
        }

        /**
         * Creates the list for a transaction type on first use, then puts the tag at the end, so
         * each tag id appears at most once per type and the latest call wins.
         */
        private void addTagToAidTxType(AidTxType aidTxType, byte amadisTxId, Tag tag) {
            if (!aidTxType.txTypetags.containsKey(amadisTxId)) {
                aidTxType.txTypetags.put(amadisTxId, new LinkedList<>());
            }

            // replace an earlier entry of the same tag
            removeTagFromListIfPresent(aidTxType.txTypetags.get(amadisTxId), tag.getTag());

            aidTxType.txTypetags.get(amadisTxId).add(tag);
        }

    }

    /**
     * One AID with its tags grouped by target transaction type byte. The map is filled by
     * addTagToAidTxType and is read by populateEntryPoint.
     */
    static class AidTxType {
        String aid;
        Map<Byte, List<Tag>> txTypetags;

        public AidTxType(String aid, Map<Byte, List<Tag>> txTypetags) {
            this.aid = aid;
            this.txTypetags = txTypetags;
        }
    }

    /**
     * Pairs each source transaction type id with its target id. For example, 0x03 maps to 0x10 and
     * 0x79 maps to 0x0D.
     */
    public enum CCtoAmadisTxType {
        CL_TRANS_SALE((byte) 0x00, (byte) 0x00),
        CL_TRANS_CASH((byte) 0x01, (byte) 0x01),
        CL_TRANS_PREAUTH((byte) 0x03, (byte) 0x10),
        CL_TRANS_CASHBACK((byte) 0x09, (byte) 0x02),
        CL_TRANS_REFUND((byte) 0x20, (byte) 0x03),
        CL_TRANS_BALANCE((byte) 0x30, (byte) 0x07),
        CL_TRANS_CANCELLATION((byte) 0x34, (byte) 0x12),
        CL_TRANS_PREAUTH_UPDATE((byte) 0x79, (byte) 0x0D);


        byte txId;
        byte amadisTxId;

        CCtoAmadisTxType(byte txId, byte amadisTxId) {
            this.txId = txId;
            this.amadisTxId = amadisTxId;
        }

        public byte getTxId() {
            return txId;
        }

        public byte getAmadisTxId() {
            return amadisTxId;
        }

        /**
         * Linear scan over the eight constants that returns the first constant whose source id
         * matches. It returns null for any other byte, and callers then skip the modifier.
         */
        public static CCtoAmadisTxType findById(byte txId) {
            for (CCtoAmadisTxType txType : CCtoAmadisTxType.values()) {
                if (txId == txType.txId) {
                    return txType;
                }
            }
            return null;
        }
    }
}
