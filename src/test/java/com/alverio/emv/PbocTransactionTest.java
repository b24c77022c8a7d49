/*
 * Checks the card read in PbocTransaction against card descriptions held in properties files. A
 * test either keeps the default card, points the system property at another file, or writes a
 * changed copy of the default into a temporary folder and points the property at that copy. The
 * property is cleared after every test, so the next test starts from the default card again.
 * Refusals are caught as SmartCardException and compared by message text.
 */
package com.alverio.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alverio.exception.SmartCardException;
import com.android.common.support.common.util.Base64Encoder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PbocTransactionTest {
    /**
     * System property naming the card properties file to read; these tests treat an unset property
     * as the default card.
     */
    private static final String CARD = "smartcard.card";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void defaultCard() {
        System.clearProperty(CARD);
    }

    /** Puts in the field a copy of the default card with keys changed (key, value; a null value drops the key). */
    private void card(String... changes) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("stubs/cards/qpboc.properties")) {
            p.load(in);
        }
        // Changes come in key/value pairs, so an odd count would index past the array. For
        // example, card("9F38", null) removes key 9F38, and card("ppse", "no", "4F", X) sets two
        // keys.
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) p.remove(changes[i]);
            else p.setProperty(changes[i], changes[i + 1]);
        }
        File file = tmp.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
        // The copy lives in the rule's folder, which JUnit deletes after the test, while
        // defaultCard clears the property that points at it.
        System.setProperty(CARD, file.getPath());
    }

    private static String failure(ThrowingRunnable read) {
        return assertThrows(SmartCardException.class, read).getMessage();
    }

    @Test
    public void qpbocCardIsReadFromItsGpoTemplate() throws Exception {
        // Reads the default card with amount "1234". Each getter is compared with a fixed value of
        // that card, and getIssuerName holds the TLV string that the asserts below search.
        PbocTransaction transaction = PbocTransaction.getInstance();
        CardInfo info = transaction.startTransaction("1234");
        assertEquals("07", info.getTrack2());
        assertEquals("6212345678901234", info.getCardNumber());
        assertEquals("2512", info.getServiceCode());
        assertEquals("01", info.getCardholderName());
        assertEquals("6212345678901234D25122010000012300000F", info.getExpiryDate());
        String tlv = info.getIssuerName();
        // The amount "1234" appears as tag 9F02 with six bytes, 000000001234, right after the 84
        // element.
        assertTrue(tlv, tlv.startsWith("8408A000000333010101" + "9F0206000000001234"));
        for (String tag : new String[]{"9C0150", "9F1A020156", "9F3403A00000", "9F270180", "82027C00"}) {
            assertTrue(tag, tlv.contains(tag));
        }
        // A second read on the same instance with amount zero fills 9F02 with zeros and puts 31
        // under 9C instead of 50.
        tlv = transaction.startZeroAmount().getIssuerName();
        assertTrue(tlv, tlv.contains("9F0206000000000000") && tlv.contains("9C0131"));
    }

    @Test
    public void timeAskedForByThePdolIsInTheCardData() throws Exception {
        // The PDOL ends with 9F21 of length 3, so the card data must carry that tag followed by
        // three bytes written as six decimal digits.
        card("9F38", "9F66049F02069F03069F1A0295055F2A029A039C019F37049F2103");
        String tlv = PbocTransaction.getInstance().startTransaction("100").getIssuerName();
        assertTrue(tlv, tlv.matches(".*9F2103[0-9]{6}.*"));
    }

    @Test
    public void format80CardIsReadFromRecordsAndGenerateAc() throws Exception {
        // Points straight at another card file in the repository, because no keys need changing.
        System.setProperty(CARD, "stubs/cards/pboc.properties");
        CardInfo info = PbocTransaction.getInstance().startTransaction("500");
        assertEquals("98", info.getTrack2());
        assertEquals("6299990012345678901F", info.getCardNumber());
        assertEquals("270630", info.getServiceCode());
        assertEquals("02", info.getCardholderName());
        String tlv = info.getIssuerName();
        for (String tag : new String[]{"82027C00", "9F0206000000000500", "9F270180", "9F100F07010103A00000010A010000000000"}) {
            assertTrue(tag, tlv.contains(tag));
        }
    }

    @Test
    public void amountMustBeFrom1To99999999() {
        // Empty, zero, and one past 99999999 each give the same refusal. The bounds 1 and 99999999
        // themselves are not exercised here.
        for (String amount : new String[]{"", "0", "100000000"}) {
            assertEquals("交易金额无效", failure(() -> PbocTransaction.getInstance().startTransaction(amount)));
        }
    }

    @Test
    public void cardWithoutPdolOr9F66IsRefused() throws Exception {
        // A card with no PDOL and a card whose PDOL lacks 9F66 are both refused with the same
        // message.
        card("9F38", null);
        assertEquals("IC卡片不满足条件，请尝试其他界面", failure(() -> PbocTransaction.getInstance().startTransaction("100")));
        card("9F38", "9F02069F3704");
        assertEquals("IC卡片不满足条件，请尝试其他界面", failure(() -> PbocTransaction.getInstance().startTransaction("100")));
    }

    @Test
    public void gpoAnswerWithoutIadIsRefused() throws Exception {
        // Removing 9F10 from the card's answer stops the read with the missing-item message.
        card("9F10", null);
        assertEquals("IC卡返回缺少必填项，交易终止", failure(() -> PbocTransaction.getInstance().startTransaction("100")));
    }

    @Test
    public void failedPpseLeadsToFallbackAidsInOrder() throws Exception {
        // With PPSE failing, the first SELECT logged under SmartCardApi carries the PPSE name as
        // Base64Encoder.encode writes it. Candidate AIDs follow in a fixed order until one matches
        // the card's 4F.
        card("ppse", "no", "4F", "A000000333010103");
        assertEquals("07", PbocTransaction.getInstance().startTransaction("100").getTrack2());
        List<String> selects = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmartCardApi")) {
            // substring(7) strips the seven-character "SELECT " prefix, leaving just what was
            // selected.
            if (item.msg.startsWith("SELECT ")) selects.add(item.msg.substring(7));
        }
        assertEquals(Arrays.asList(Base64Encoder.encode("2PAY.SYS.DDF01".getBytes()),
                "A000000333010102", "A000000333010106", "A000000333010103"), selects);
        // An AID outside the fallback list is never matched, so the read ends with the
        // not-supported message.
        card("ppse", "no", "4F", "A000000333010109");
        assertEquals("IC卡条件不支持qPBOC，交易终止", failure(() -> PbocTransaction.getInstance().startTransaction("100")));
    }
}
