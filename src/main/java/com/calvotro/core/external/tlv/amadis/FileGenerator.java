/*
 * Holds the pieces of one Amadis configuration as they are set, one setter per section, and
 * serialises nothing itself. Only getCtlsAidIndex reads the state, so setProcessing must come
 * before that lookup is meaningful. processing starts as an empty list, so an early lookup gives
 * -1, while the other sections stay null until they are set.
 */
package com.calvotro.core.external.tlv.amadis;

import com.calvotro.core.external.tlv.emv.Tag;
import com.calvotro.core.external.tlv.emv.TypelessTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the sections of the Amadis kernel configuration that TerminalConfigurationAdapter
 * fills: terminal tags, per-AID processing tags, entry points, DRL tables and the tag database.
 */
public class FileGenerator {
    private Map<String, TypelessTag> terminal;
    private List<ProcessingElement> processing = new ArrayList<>();
    private List<EntryPointElement> entryPoint;
    private BerTlv amexDrl;
    private BerTlv visaDrl;
    private List<Tag> tagDatabase;

    public void setTerminal(Map<String, TypelessTag> terminal) {
        this.terminal = terminal;
    }

    public void setProcessing(List<ProcessingElement> processing) {
        this.processing = processing;
    }

    public void setEntryPoint(List<EntryPointElement> entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void setAmexDrl(BerTlv amexDrl) {
        this.amexDrl = amexDrl;
    }

    public void setVisaDrl(BerTlv visaDrl) {
        this.visaDrl = visaDrl;
    }

    public void setTagDatabase(List<Tag> tagDatabase) {
        this.tagDatabase = tagDatabase;
    }

    /**
     * The position of the AID among the contactless processing elements, or -1.
     */
    public int getCtlsAidIndex(String aid) {
        // Counts contactless elements only. With processing [A contact, B contactless, C
        // contactless], C gives 1 and A gives -1, because contact elements are skipped even when
        // their AID matches.
        int index = 0;
        for (ProcessingElement element : processing) {
            if (element.contactless) {
                // An exact, case-sensitive string match, so the AID must be written the same way
                // it was stored.
                if (element.aid.equals(aid)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public static class ProcessingElement {
        final String aid;
        final Map<String, TypelessTag> tags;
        final boolean contactless;

        public ProcessingElement(String aid, Map<String, TypelessTag> tags) {
            // Defaults to contact, so such elements never count in getCtlsAidIndex.
            this(aid, tags, false);
        }

        public ProcessingElement(String aid, Map<String, TypelessTag> tags, boolean contactless) {
            this.aid = aid;
            this.tags = tags;
            this.contactless = contactless;
        }
    }

    public static class EntryPointElement {
        public AmadisTypes.Kernel kernelId;
        /**
         * A single byte, so only positions up to 127 keep their sign.
         */
        public byte contactlessAIDIndex;
        public AmadisTypes.TxType transactionTypeId;
        public List<TypelessTag> tlvData;
    }
}
