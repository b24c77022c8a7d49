package com.alverio.tlv;

import java.util.List;

/**
 * Searches a parsed TLV tree; tags are compared as hex text, ignoring case.
 */
public class TlvUtil {

    private TlvUtil() {
    }

    /** Adds to list each node with the given tag at or under node, in depth-first order. */
    public static void findTag(TlvNode node, String tag, List list) {
        if (node.getTag().equalsIgnoreCase(tag)) {
            list.add(node);
        }
        for (TlvNode child : node.getChildren()) {
            findTag(child, tag, list);
        }
    }

    /** Whether node or any node under it has one of the given tags. */
    public static boolean containsAnyTag(TlvNode node, List tags) {
        for (Object tag : tags) {
            if (node.getTag().equalsIgnoreCase((String) tag)) {
                return true;
            }
        }
        for (TlvNode child : node.getChildren()) {
            if (containsAnyTag(child, tags)) {
                return true;
            }
        }
        return false;
    }
}
