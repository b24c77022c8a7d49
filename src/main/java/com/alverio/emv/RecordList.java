package com.alverio.emv;

import java.util.ArrayList;

/**
 * The records an AFL (application file locator) names, one Record per 4-byte entry; bytes past
 * the last whole entry are left out.
 */
public class RecordList {
    private final ArrayList<Record> records = new ArrayList<>();

    public RecordList(byte[] afl) {
        for (int i = 0; i + 4 <= afl.length; i += 4) {
            byte[] entry = new byte[4];
            System.arraycopy(afl, i, entry, 0, 4);
            records.add(new Record(entry));
        }
    }

    public ArrayList<Record> getRecords() {
        return records;
    }
}
