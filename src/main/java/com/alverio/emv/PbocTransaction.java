/*
 * Runs a contactless PBOC/qPBOC card read through the SmartCardApi channel and returns the result
 * as a CardInfo. startTransaction and startZeroAmount both call runTransaction, which first calls
 * loadCardData to select an application: it tries the AID list returned by selecting
 * "2PAY.SYS.DDF01", then fixed fallback AIDs. runTransaction then fills the card's PDOL and sends
 * it with getProcessingOptions. A tag 77 response is read directly; a tag 80 response leads to
 * record reads and a generateAc call. Card tags are gathered in the static TagValueStore and in a
 * per-call EmvTlvBuilder, whose hex output becomes part of the CardInfo.
 */
package com.alverio.emv;

import android.text.TextUtils;

import com.android.common.support.common.Logger;
import com.android.common.support.common.util.Base64Encoder;
import com.android.common.support.common.util.ScreenUtils;
import com.alverio.exception.SmartCardException;
import com.alverio.tlv.TlvException;
import com.alverio.tlv.TlvNode;
import com.alverio.tlv.TlvParser;
import com.alverio.tlv.TlvUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only one instance exists, reached through getInstance. Calls on it are serialized by the lock,
 * and the fields that are not final keep their values from one call to the next.
 */
public class PbocTransaction {
    // State parameters
    private Lock lock=new ReentrantLock();
    private byte[] pendingData = null;
    private int retryCount = 0;
    /**
     * Holds the full GPO command data, the 0x83 tag, one length byte and the filled PDOL values,
     * from the latest runTransaction call; each run overwrites it.
     */
    private byte[] pdolData = null;
    /**
     * Holds the filled CDOL1 values, without any tag or length wrapper, sent to generateAc in the
     * format-80 path; each run overwrites it.
     */
    private byte[] cdolData = null;
    private byte[] lastResponse = null;

    private static final byte[] aidPrimary = {(byte)0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01};
    private static final byte[] aidSecondary = {(byte)0xB0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01};
    /**
     * This AID and the next two are the fallbacks loadCardData selects, in the order tertiary,
     * quaternary, quinary, when PPSE selection fails.
     */
    private static final byte[] aidTertiary = {(byte)0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x02};
    private static final byte[] aidQuaternary = {(byte)0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x06};
    private static final byte[] aidQuinary = {(byte)0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x03};

    private static final byte[] gpoCommand = {(byte)0x83, 0x09,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x20, 0x01, 0x56};

    private static final byte[] emptyGpoCommand = {(byte)0x83, 0x00};

    private static final byte[] readRecordTemplate = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x56, 0x00, 0x00, 0x00, 0x08, 0x00, 0x01,
            0x56, 0x00, 0x00, 0x00, 0x60, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private static final byte[] responseTemplate = {0x30, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x56, 0x00, 0x00, 0x00, 0x08, 0x00, 0x01,
            0x56, 0x00, 0x00, 0x00, 0x60, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00};

    private static final byte[] readRecordCommands = {(byte)0x9F, 0x26, 0x08, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0x9F, 0x27, 0x01, 0x00, (byte)0x9F, 0x10, 0x13,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0x9F, 0x36, 0x02, 0x00, 0x00,
            (byte)0x9F, 0x37, 0x04, 0x00, 0x00, 0x00, 0x00, (byte)0x95, 0x05,
            0x00, 0x00, 0x00, 0x08, 0x00, (byte)0x9A, 0x03, 0x00, 0x00, 0x00, (byte)0x9C, 0x01,
            0x60, (byte)0x9F, 0x02, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x5F, 0x2A, 0x02, 0x01,
            0x56, (byte)0x9F, 0x1A, 0x02, 0x01, 0x56, (byte)0x9F, 0x03, 0x06, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, (byte)0x82, 0x02, 0x7C, 0x00, (byte)0x9F, 0x33, 0x03, (byte)0xA0, 0x40, 0x00};

    private static final byte[] cdolTemplate = {(byte)0x9F, 0x33, 0x03, (byte)0xA0, 0x40, 0x00, (byte)0x9F, 0x37, 0x04,
            0x00, 0x00, 0x00, 0x00, (byte)0x9F, 0x1E, 0x08, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38,
            (byte)0x82, 0x02, 0x7C, 0x00, (byte)0x9F, 0x1A, 0x02, 0x01, 0x56};

    private static final byte[] statusOk = {(byte)0xDF, 0x31, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] statusCode16 = {(byte)0xDF, 0x31, 0x05, 0x10, 0x00, 0x00, 0x00, 0x00};
    private static final byte[] statusCode32 = {(byte)0xDF, 0x31, 0x05, 0x20, 0x00, 0x00, 0x00, 0x00};

    private static final byte[] terminalCaps0 = {(byte)0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x00};
    private static final byte[] terminalCaps1 = {(byte)0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x40};
    private static final byte[] terminalCaps2 = {(byte)0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x20};
    private static final byte[] terminalCaps3 = {(byte)0x95, 0x05, 0x00, 0x00, 0x00, 0x08, 0x10};

    /**
     * Static and assigned on every getInstance call, so getInstance must run before any
     * transaction; until then this is null.
     */
    private static SmartCardApi apduChannel;

    /**
     * Created eagerly when the class loads; the private constructor keeps any other instance from
     * being made.
     */
    private static PbocTransaction instance = new PbocTransaction();

    private PbocTransaction() {
    }

    /**
     * Needs the lock, the channel and cardData from loadCardData. amountText is the amount, and
     * transactionType is the value used for tag 9C. Returns the filled CardInfo, or throws
     * SmartCardException on any missing or malformed card data.
     */
    private CardInfo runTransaction(String amountText, byte[] transactionType) throws SmartCardException, IOException {
        try {
            // The channel is reset and the ATR read before selection, so each transaction starts
            // from a fresh card session.
            lock.lock();
            apduChannel.reset();
            apduChannel.readAtr();

            // 如果不满足条件，退出交易
            if (!loadCardData()) {
                // loadCardData returns false only when both PPSE selection and every fallback AID
                // select fail.
                throw new SmartCardException("IC卡条件不支持qPBOC，交易终止");
            }

            CardInfo cardInfo=new CardInfo();
            //用于填充tlv再解析
            EmvTlvBuilder tlvBuilder = new EmvTlvBuilder();
            // 金额、非预知数、交易日期
            byte[] amount = Base64Encoder.decode(ScreenUtils.padLeadingZeros(amountText));
            // A fresh unpredictable number is made for each call, and the PDOL and CDOL1 fills
            // reuse these same bytes.
            byte[] unpredictableNumber = Base64Encoder.decode(Base64Encoder.randomString(8));
            byte[] date = Base64Encoder.decode(Base64Encoder.currentDate());

            try {
                // cardData is the SELECT response stored by loadCardData. Every top-level node is
                // loaded into TagValueStore so that tags 84 and 9F38 can be looked up by name
                // below. The store is emptied first, so no tag of an earlier card is read as this
                // card's.
                ByteArrayInputStream bis = new ByteArrayInputStream(cardData);
                TlvParser tp = new TlvParser(bis);
                Vector resultVector = tp.parseList();

                TagValueStore.clear();
                for(int i=0; i<resultVector.size(); i++)
                {
                    TlvNode node = (TlvNode)resultVector.elementAt(i);
                    TagValueStore.loadTags(node);
                }
                byte[] issuerAI;
                issuerAI = TagValueStore.getValue("84");
                tlvBuilder.putTag("84",issuerAI);
                // Without a PDOL (9F38) there is nothing to build the GPO from, so the read stops
                // here.
                byte[] pdol = TagValueStore.getValue("9F38");
                if (pdol == null) {
                    throw new SmartCardException("IC卡片不满足条件，请尝试其他界面");
                }
                else {
                    ByteArrayInputStream bisPdol = new ByteArrayInputStream(pdol);
                    TlvParser tpPdol = new TlvParser(bisPdol);
                    // parseDol yields tag-and-length entries with no values. Their order is the
                    // order in which values must be written, because the card reads the
                    // concatenated data by position.
                    Vector resultTags = tpPdol.parseDol();
                    ByteArrayOutputStream pdolOs = new ByteArrayOutputStream();
                    ArrayList pdolTags = new ArrayList();
                    for (int j = 0; j < resultTags.size(); j++) {
                        TlvNode tag = (TlvNode) resultTags.elementAt(j);
                        pdolTags.add(tag.getTag());
                        // Each requested tag gets its value in PDOL order. The known tags use this
                        // call's amount, date, time, 9C value and unpredictable number. 9F66 uses
                        // CardConstants.terminalQualifiers, and any other tag gets
                        // CardConstants.getDefaultBytes sized to the requested length.
                        if ("9F66".equalsIgnoreCase(tag.getTag()))
                            pdolOs.write(CardConstants.terminalQualifiers);
                        else if ("9F02".equalsIgnoreCase(tag.getTag())) {
                            pdolOs.write(amount);
                            tlvBuilder.putTag("9F02",amount);
                        }
                        else if ("9A".equalsIgnoreCase(tag.getTag())) {
                            pdolOs.write(date);
                            tlvBuilder.putTag("9A",date);
                        }
                        else if ("9F21".equalsIgnoreCase(tag.getTag())) {
                            byte[] time = Base64Encoder.decode(Base64Encoder.currentTime());
                            pdolOs.write(time);
                            tlvBuilder.putTag("9F21",time);
                        }
                        else if ("9C".equalsIgnoreCase(tag.getTag())) {
                            pdolOs.write(transactionType);
                            tlvBuilder.putTag("9C",transactionType);
                        }
                        else if ("9F37".equalsIgnoreCase(tag.getTag())) {
                            pdolOs.write(unpredictableNumber);
                            tlvBuilder.putTag("9F37",unpredictableNumber);
                        }
                        else {
                            pdolOs.write(CardConstants.getDefaultBytes(tag.getTag(), tag.getLength()));
                            tlvBuilder.putTag(tag.getTag(),CardConstants.getDefaultBytes(tag.getTag(), tag.getLength()));
                        }
                    }
                    byte[] pdolValues = pdolOs.toByteArray();
                    ByteArrayOutputStream pdolCommandBuffer = new ByteArrayOutputStream();
                    // Builds tag 83 with a single length byte. ByteArrayOutputStream.write(int)
                    // keeps only the low 8 bits. Example: a PDOL asking for 9F66(4), 9F02(6) and
                    // 9F37(4) gives 14 bytes, sent as 83 0E followed by those 14 bytes.
                    pdolCommandBuffer.write((byte)0x83);
                    pdolCommandBuffer.write(pdolValues.length);
                    pdolCommandBuffer.write(pdolValues);
                    pdolData = pdolCommandBuffer.toByteArray();
                    // Tags the card did not request are still added to the builder, so the hex
                    // output always carries amount, date, time, 9C and the unpredictable number.
                    if(!pdolTags.contains("9F02"))
                        tlvBuilder.putTag("9F02",amount);
                    if(!pdolTags.contains("9A"))
                        tlvBuilder.putTag("9A",date);
                    if(!pdolTags.contains("9F21"))
                        tlvBuilder.putTag("9F21",Base64Encoder.decode(Base64Encoder.currentTime()));
                    if(!pdolTags.contains("9C"))
                        tlvBuilder.putTag("9C",transactionType);
                    if(!pdolTags.contains("9F37"))
                        tlvBuilder.putTag("9F37",unpredictableNumber);
                    // A PDOL without 9F66 is rejected even though pdolData has already been built.
                    // No GPO is sent in that case.
                    if(!pdolTags.contains("9F66"))
                        throw new SmartCardException("IC卡片不满足条件，请尝试其他界面");
                    TagValueStore.setTransactionDate(date);
                    TagValueStore.setAmount(amount);
                    TagValueStore.setTransactionType(transactionType);
                    TagValueStore.setUnpredictableNumber(unpredictableNumber);

                    // The first node of the GPO response picks the path: 77 means the card
                    // returned its data in a template, and 80 means a 2-byte AIP followed by
                    // record locators.
                    byte[] result = apduChannel.getProcessingOptions(pdolData);
                    ByteArrayInputStream gpoBis = new ByteArrayInputStream(result);
                    TlvParser gpoTlvParser = new TlvParser(gpoBis);
                    TlvNode gpoTlvNode = gpoTlvParser.parseNode();
                    if (gpoTlvNode.getTag().equals("77")){
                        ArrayList gpoAipArray = new ArrayList();
                        // findTag adds every matching node under the template to the list. Only
                        // the first match is used, and an empty list means the required tag is
                        // missing.
                        TlvUtil.findTag(gpoTlvNode, "82", gpoAipArray);
                        byte[] gpoAip;
                        if (gpoAipArray.size() > 0) {
                            gpoAip = ((TlvNode)gpoAipArray.get(0)).getValue();
                        }else {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }

                        ArrayList cryptogramArray = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "9F26", cryptogramArray);
                        byte[] gpoCryptogram;
                        if (cryptogramArray.size() > 0) {
                            gpoCryptogram = ((TlvNode)cryptogramArray.get(0)).getValue();
                        }else {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }

                        if ((gpoAip == null) || (gpoAip.length==0) || (gpoCryptogram == null) || (gpoCryptogram.length==0)) {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        // OR-ing with 0x7F sets every bit except the top one, so the result equals
                        // 0x7F only when the AIP's first byte has its high bit clear. Example:
                        // 0x40 gives 0x7F and passes, while 0xC0 gives 0xFF and is rejected.
                        byte cdaAvailable = (byte) (gpoAip[0] | (byte)0x7f);
                        // 最高位必须为0
                        if(cdaAvailable!=(byte)0x7f){
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        if (gpoCryptogram == null || gpoCryptogram.length == 0) {
                            throw new SmartCardException("IC卡条件不支持qPBOC，交易终止");
                        }
                        // setup AIP
                        TagValueStore.putValue("82",gpoAip);
                        // setup cryptogram
                        TagValueStore.putValue("9F26",gpoCryptogram);

                        tlvBuilder.putTag("82",gpoAip);
                        tlvBuilder.putTag("9F26",gpoCryptogram);

                        ArrayList issuerAppDataList = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "9F10", issuerAppDataList);
                        byte[] issuerAppData;
                        if (issuerAppDataList.size() > 0) {
                            issuerAppData = ((TlvNode)issuerAppDataList.get(0)).getValue();
                        }else {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        // 9F34 取自 9F10 的第5至7字节
                        if (issuerAppData == null || issuerAppData.length < 7) {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        // Copies indices 4, 5 and 6, so the length check above must require at
                        // least 7 bytes. Example: a 9F10 of 0x07 0x01 0x03 0xA0 0x00 0x00 0x00 ...
                        // gives 9F34 = A0 00 00.
                        byte[] cvmResults = new byte[3];
                        System.arraycopy(issuerAppData, 4, cvmResults, 0, 3);
                        TagValueStore.putValue("9F34",cvmResults);
                        tlvBuilder.putTag("9F34",cvmResults);

                        byte[] cryptogramInfo = new byte[1];

                        // OR-ing with 0xCF keeps only bits 0x30 of the first 9F34 byte. Bit 0x20
                        // alone gives 0xEF, so 9F27 is 0x80. Bit 0x10 alone gives 0xDF, so 9F27 is
                        // 0x40. Neither bit gives 0xCF, and both bits give 0xFF; each of these
                        // ends the transaction.
                        byte cvmResult = (byte) (cvmResults[0] | 0xCF);
                        switch (cvmResult) {
                            case (byte)0xEF:
                                cryptogramInfo = new byte[]{(byte)0x80};
                                break;
                            case (byte)0xCF:
                                cryptogramInfo[0] = 0x00;
                                throw new SmartCardException("IC卡不支持该交易，交易终止");
                            case (byte)0xDF:
                                cryptogramInfo = new byte[]{(byte)0x40};
                                break;
                            default:
                                throw new SmartCardException("IC卡不支持该交易，交易终止");
                        }

                        if ((cryptogramInfo  == null) || (cryptogramInfo.length == 0)) {
                            throw new SmartCardException("IC卡条件不支持qPBOC，交易终止");
                        }
                        // In this path 9F27 is derived from the 9F34 bits above rather than read
                        // from the GPO response.
                        TagValueStore.putValue("9F27",cryptogramInfo);
                        tlvBuilder.putTag("9F27",cryptogramInfo);

                        TagValueStore.putValue("9F10",issuerAppData);
                        tlvBuilder.putTag("9F10",issuerAppData);

                        byte[] track2;
                        ArrayList track2Array = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "57", track2Array);
                        if (track2Array.size() > 0) {
                            track2 = ((TlvNode) track2Array.get(0)).getValue();
                        }else {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        // The track 2 bytes are turned into text and split at the D separator. The
                        // part before D becomes the card number, and the first four characters
                        // after it become the expiry. Example: "6212345678901234D2512..." gives
                        // card number "6212345678901234" and expiry "2512".
                        String[] track2Parts = Base64Encoder.encode(track2).split("D");
                        if (track2Parts.length < 2 || track2Parts[1].length() < 4) {
                            throw new SmartCardException("IC卡片返回数据有误，交易终止");
                        }
                        String cardNo = track2Parts[0];
                        String expDate = track2Parts[1].substring(0, 4);
                        // The text is decoded two characters per byte, so an odd digit count is
                        // padded with F. Example: 19 digits become 20 digits, which decode to 10
                        // bytes.
                        if (cardNo.length() % 2 != 0) {
                            cardNo = (new StringBuilder(cardNo)).append("F").toString();
                        }
                        byte[] cardNoBytes = Base64Encoder.decode(cardNo);
                        byte[] expDateBytes = new byte[2];
                        // The four expiry characters decode to exactly two bytes, which are copied
                        // into the 5F24 value.
                        System.arraycopy(Base64Encoder.decode(expDate), 0, expDateBytes, 0, expDateBytes.length);

                        // setup cardNo
                        TagValueStore.putValue("5A", cardNoBytes);
                        // setup expDate
                        TagValueStore.putValue("5F24", expDateBytes);
                        // setup track2
                        TagValueStore.putValue("57",track2);

                        tlvBuilder.putTag("5A",cardNoBytes);
                        tlvBuilder.putTag("5F24",expDateBytes);
                        tlvBuilder.putTag("57",track2);

                        // setup atc
                        ArrayList atcArray = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "9F36", atcArray);
                        byte[] atc;
                        if (atcArray.size() > 0) {
                            atc = ((TlvNode)atcArray.get(0)).getValue();
                        }else {
                            throw new SmartCardException("IC卡返回缺少必填项，交易终止");
                        }
                        TagValueStore.putValue("9F36",atc);
                        tlvBuilder.putTag("9F36",atc);


                        // 9F63 and 5F34 are optional. When they are absent, nothing is stored and
                        // no exception is thrown.
                        byte[] productInfo;
                        ArrayList productInfoArray = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "9F63", productInfoArray);
                        if (productInfoArray.size() > 0) {
                            productInfo = ((TlvNode)productInfoArray.get(0)).getValue();
                            TagValueStore.putValue("9F63",productInfo);
                            tlvBuilder.putTag("9F63",productInfo);
                        }
                        byte[] panSequence;
                        ArrayList panSequenceArray = new ArrayList();
                        TlvUtil.findTag(gpoTlvNode, "5F34", panSequenceArray);
                        if (panSequenceArray.size() > 0) {
                            panSequence = ((TlvNode)panSequenceArray.get(0)).getValue();
                            TagValueStore.putValue("5F34",panSequence);
                            tlvBuilder.putTag("5F34",panSequence);
                        }
                        cardInfo.setCardNumber(TagValueStore.getHexValue("5A"));
                        cardInfo.setCardholderName(TagValueStore.getHexValue("5F34"));
                        cardInfo.setExpiryDate(TagValueStore.getHexValue("57"));
                        cardInfo.setServiceCode(TagValueStore.getHexValue("5F24"));
                        // Every tag put into the builder on this path is serialized into one hex
                        // string, which is carried in the issuer name field.
                        cardInfo.setIssuerName(tlvBuilder.buildHex());
                        // Code "07" sets this path's result apart from the format-80 path, which
                        // sets "98". Returning here still runs both finally blocks, so the channel
                        // is reset.
                        cardInfo.setTrack2("07");
                        return cardInfo;
                    }
                    else if (gpoTlvNode.getTag().equals("80")) {
                        // A format-80 value is the 2-byte AIP followed by record locator data.
                        // Anything shorter than the AIP is rejected before the copies below.
                        byte[] gpoCommandResult = gpoTlvNode.getValue();
                        if (gpoCommandResult == null || gpoCommandResult.length < 2) {
                            throw new SmartCardException("IC卡片返回数据有误，交易终止");
                        }
                        byte[] aipCommandResult = new byte[2];
                        // Example: a 10-byte value gives a 2-byte AIP and 8 bytes for RecordList.
                        // A value of exactly 2 bytes leaves an empty array and so no records.
                        byte[] gpoCommandOthers = new byte[gpoCommandResult.length - aipCommandResult.length];
                        System.arraycopy(gpoCommandResult, 0, aipCommandResult, 0, aipCommandResult.length);
                        System.arraycopy(gpoCommandResult, aipCommandResult.length, gpoCommandOthers, 0,
                                gpoCommandOthers.length);
                        tlvBuilder.putTag("82",aipCommandResult);
                        RecordList recordList = new RecordList(gpoCommandOthers);
                        ArrayList records = recordList.getRecords();
                        // A record is kept only if it contains at least one of these tags. Other
                        // records are read but their contents are dropped.
                        ArrayList tagList = new ArrayList();
                        tagList.add("5A");
                        tagList.add("5F24");
                        tagList.add("5F34");
                        tagList.add("57");
                        tagList.add("8C");
                        tagList.add("8D");
                        tagList.add("9F09");
                        tagList.add("9F63");
                        for (int k = 0; k<records.size(); k++) {
                            Record record = (Record)records.get(k);
                            // The record range is inclusive at both ends, so first 1 and last 3
                            // read records 1, 2 and 3 of that SFI with one readRecord call each.
                            for (int l = record.getFirstRecord(); l<=record.getLastRecord(); l++) {
                                byte[] recordData = apduChannel.readRecord(record.getSfi(), l);
                                ByteArrayInputStream recordBis = new ByteArrayInputStream(recordData);
                                TlvParser recordTlvParser = new TlvParser(recordBis);
                                TlvNode recordTlvNode = recordTlvParser.parseNode();
                                if(TlvUtil.containsAnyTag(recordTlvNode, tagList))
                                    TagValueStore.loadTags(recordTlvNode);
                            }
                        }

                        // CDOL1 (8C) must have come from one of the kept records. If no record
                        // supplied it, the read stops before generateAc.
                        byte[] cdol1 = TagValueStore.getValue("8C");
                        if (cdol1 == null) {
                            throw new SmartCardException("IC卡片不满足条件，请尝试其他界面");
                        }
                        else {
                            ByteArrayInputStream bisCdol1 = new ByteArrayInputStream(cdol1);
                            TlvParser tpCdol1 = new TlvParser(bisCdol1);
                            Vector cdolTags = tpCdol1.parseDol();
                            ByteArrayOutputStream cdolOs = new ByteArrayOutputStream();
                            // Fills CDOL1 the same way as the PDOL, except that unknown tags use
                            // TagDefaults.getDefaultBytes and no 83 wrapper is added. The raw
                            // concatenation is what generateAc receives.
                            for (int m = 0; m < cdolTags.size(); m++) {
                                TlvNode tag = (TlvNode)cdolTags.elementAt(m);
                                if ("9F02".equalsIgnoreCase(tag.getTag())) {
                                    cdolOs.write(amount);
                                    tlvBuilder.putTag("9F02",amount);
                                }
                                else if ("9A".equalsIgnoreCase(tag.getTag())) {
                                    cdolOs.write(date);
                                    tlvBuilder.putTag("9A",date);
                                }
                                else if ("9F21".equalsIgnoreCase(tag.getTag())) {
                                    byte[] time = Base64Encoder.decode(Base64Encoder.currentTime());
                                    cdolOs.write(time);
                                    tlvBuilder.putTag("9F21",time);
                                }
                                else if ("9C".equalsIgnoreCase(tag.getTag())) {
                                    cdolOs.write(transactionType);
                                    tlvBuilder.putTag("9C",transactionType);
                                }
                                else if ("9F37".equalsIgnoreCase(tag.getTag())) {
                                    cdolOs.write(unpredictableNumber);
                                    tlvBuilder.putTag("9F37",unpredictableNumber);
                                }
                                else {
                                    cdolOs.write(TagDefaults.getDefaultBytes(tag.getTag(), tag.getLength()));
                                    tlvBuilder.putTag(tag.getTag(),TagDefaults.getDefaultBytes(tag.getTag(), tag.getLength()));
                                }
                            }
                            cdolData = cdolOs.toByteArray();
                            byte arqcBuilderResult = (byte) 0x80;
                            byte[]  arqcResponseArray = apduChannel.generateAc(arqcBuilderResult, cdolData);
                            TagValueStore.setCdolData(cdolData);
                            // The copies below use fixed offsets up to index 12 and then read 9F10
                            // from index 13, so short responses are rejected first.
                            if(arqcResponseArray == null || arqcResponseArray.length < 19)
                                throw new SmartCardException("IC卡片返回数据有误，交易终止");
                            byte[] tag9F27 = new byte[1];
                            // Response layout as read here: index 1 is the length, index 2 is
                            // 9F27, indices 3–4 are 9F36, indices 5–12 are 9F26, and index 13
                            // onward is 9F10.
                            System.arraycopy(arqcResponseArray, 2, tag9F27, 0, 1);
                            byte[] tag9F26 = new byte[8];
                            System.arraycopy(arqcResponseArray, 5, tag9F26, 0, 8);

                            // 11 is the 1-byte 9F27, the 2-byte 9F36 and the 8-byte 9F26 that come
                            // before 9F10. Example: a length byte of 0x20 (32) gives a 21-byte
                            // 9F10, which needs an array of at least 34 bytes to pass the check
                            // below.
                            int tag9F10Length = (arqcResponseArray[1] & 0xFF) - 11;
                            if (tag9F10Length < 0 || tag9F10Length > arqcResponseArray.length - 13)
                                throw new SmartCardException("IC卡片返回数据有误，交易终止");
                            byte[] tag9F10 = new byte[tag9F10Length];
                            System.arraycopy(arqcResponseArray, 13, tag9F10, 0, tag9F10Length);

                            byte[] tag9F36 = new byte[2];
                            System.arraycopy(arqcResponseArray, 3, tag9F36, 0, 2);

                            tlvBuilder.putTag("9F27",tag9F27);
                            tlvBuilder.putTag("9F26",tag9F26);
                            tlvBuilder.putTag("9F10",tag9F10);
                            tlvBuilder.putTag("9F36",tag9F36);
                            // 9F02 is put again after the card values, so the builder holds this
                            // call's amount even when CDOL1 did not ask for it.
                            tlvBuilder.putTag("9F02",amount);
                        }

                        cardInfo.setCardNumber(TagValueStore.getHexValue("5A"));
                        cardInfo.setCardholderName(TagValueStore.getHexValue("5F34"));
                        cardInfo.setExpiryDate(TagValueStore.getHexValue("57"));
                        cardInfo.setServiceCode(TagValueStore.getHexValue("5F24"));
                        cardInfo.setIssuerName(tlvBuilder.buildHex());
                        cardInfo.setTrack2("98");
                    }
                    else {
                        // Any first GPO node other than 77 or 80 ends the read.
                        throw new SmartCardException("IC卡片返回数据有误，交易终止");
                    }
                }
            }catch (TlvException e) {
                // Parse errors from any TLV step in either path become one SmartCardException, so
                // callers only see card errors.
                e.printStackTrace();
                throw new SmartCardException("IC卡片返回数据有误，交易终止");
            }finally {
                // This inner reset and the outer one both run on every exit, so the channel is
                // reset whether the read returns or throws.
                apduChannel.reset();
            }
            // Only the format-80 path reaches this return. The 77 path returns from inside the
            // try, and every other outcome throws.
            return cardInfo;
        }finally {
            apduChannel.reset();
            lock.unlock();
        }
    }

    public static PbocTransaction getInstance() {
        // Refreshes the static channel from SmartCardApi on every call before handing out the
        // singleton.
        apduChannel = SmartCardApi.getInstance();
        return instance;
    }

    /**
     * Written by loadCardData and read by runTransaction. It holds the last successful SELECT
     * response and keeps it across calls.
     */
    byte[] cardData;

    /*
     * Parse a PSE response, ie A template 61, and return a list of ADFs, if any
     */
    private ArrayList parseAidList(byte[] pseData) throws SmartCardException {
        // Stays empty when no 61 entries exist. selectAid treats an empty list as a failure.
        ArrayList tagVector = new ArrayList();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(pseData);
            TlvParser tlvParser = new TlvParser(bis);
            TlvNode tlvNode = tlvParser.parseNode();
            ArrayList itemA61List = new ArrayList();
            // Every 61 node found anywhere under the root is collected, in the order findTag
            // visits them.
            TlvUtil.findTag(tlvNode, "61", itemA61List);
            if (itemA61List.size() > 0) {
                ArrayList<DataElement> ddfList = new ArrayList<>();
                for (int i = 0; i <itemA61List.size(); i++ ){
                    String itemName=((TlvNode)itemA61List.get(i)).getTag();
                    //判断是否存在empty节点或者为自定义节点
                    //非空节点
                    if (((TlvNode)itemA61List.get(i)).getChildren()!= null &&
                            !((TlvNode)itemA61List.get(i)).getChildren().isEmpty()) {
                        ArrayList<TlvNode> bDataList = ((TlvNode)itemA61List.get(i)).getChildren();
                        DataElement ddf = new DataElement();
                        for (int j = 0; j <bDataList.size(); j++) {
                            TlvNode bDataTlvNode = (TlvNode)bDataList.get(j);
                            //判断是否是constructed节点
                            //非空子节点
                            if (!bDataTlvNode.isConstructed()) {
                                byte[] bValue = (bDataTlvNode.getValue());
                                String bKey = (bDataTlvNode.getTag());
                                if (bValue != null && bValue.length > 0) {
                                    ddf.setTagData(bKey, bValue);
                                }
                            }
                        }
                        ddfList.add(ddf);
                    }
                }
                if (ddfList != null && ddfList.size() > 0) {
                    // One entry: its 4F is returned. Several entries with getPlain true on the
                    // first: only the one with the lowest SFI is returned. Otherwise every entry's
                    // 4F is returned in list order.
                    if (ddfList.size() == 1) {
                        Logger.d("TAG", "DDF[0]:[4F]" + Base64Encoder.encode(ddfList.get(0).getData4F()));
                        tagVector.add(ddfList.get(0).getData4F());
                    } else if (ddfList.get(0).getPlain()) {
                        // 选取sfi最小的一项
                        byte sfi = ddfList.get(0).getSfi(); int selectDdf = 0;
                        // The strict less-than keeps the earliest entry on ties. Example: SFIs 3,
                        // 1, 2 select index 1. getSfi returns a byte, so the comparison is signed.
                        for(int i = 0; i < ddfList.size(); i++) {
                            if (ddfList.get(i).getSfi() < sfi) {
                                selectDdf = i;
                                sfi = ddfList.get(i).getSfi();
                            }
                        }
                        Logger.d("TAG", "DDF[" + selectDdf + "]:[4F]" + Base64Encoder.encode(ddfList.get(selectDdf).getData4F()));
                        tagVector.add(ddfList.get(selectDdf).getData4F());
                    } else {
                        // In this case every AID is returned, but selectAid still uses only the
                        // first one.
                        Logger.d("TAG", "需要返回AID列表供用户选择");
                        for (int i = 0; i<ddfList.size(); i++) {
                            Logger.d("TAG", "DDF[" + i + "]:[4F]" + Base64Encoder.encode(ddfList.get(i).getData4F()));
                            tagVector.add(ddfList.get(i).getData4F());
                        }
                    }
                }
            }
        } catch (TlvException e) {
            e.printStackTrace();
            Logger.d("TAG", "TLV解析失败,异常");
            throw new SmartCardException("TLV解析失败");
        }
        return tagVector;
    }

    private byte[] selectAid() throws SmartCardException {
        try {
            // Selects by the bytes of the name as produced by String.getBytes with the platform
            // default charset, then parses the response for AIDs.
            ArrayList aidList = parseAidList(apduChannel.select("2PAY.SYS.DDF01".getBytes()));
            // An empty list throws SmartCardException, which loadCardData catches before trying
            // the fallback AIDs.
            if(aidList == null || aidList.size() == 0) {
                throw new SmartCardException("文件操作失败");
            }
            // The first entry is always taken, even when parseAidList returned several for the
            // user to choose from.
            byte[] selectedAid = (byte[])aidList.get(0);
            return selectedAid;
        } catch (IOException e) {
            e.printStackTrace();
            throw new SmartCardException("文件操作失败");
        }
    }

    public CardInfo startTransaction(String amountText) throws SmartCardException, IOException {
        // Null and empty amounts are rejected. A non-numeric string makes Long.parseLong throw
        // NumberFormatException, which is unchecked and reaches the caller.
        if (TextUtils.isEmpty(amountText))
            throw new SmartCardException("交易金额无效");
        else {
            Long value = Long.parseLong(amountText);
            // Only 1 to 99999999 is allowed. Example: "100" passes, while "0" is rejected; zero
            // amounts go through startZeroAmount.
            if(value < 1||value >99999999){
                throw new SmartCardException("交易金额无效");
            }
        }
        // CardConstants.asciiP becomes the 9C value that runTransaction writes into the PDOL and
        // CDOL1.
        return runTransaction(amountText, CardConstants.asciiP);
    }

    public boolean loadCardData() throws IOException {
        byte[] responseData;
        byte[] ddfName;

        try {
            // A SmartCardException from selectAid, or from selecting the AID it returns, switches
            // to the fallback chain. IOException from select is not caught and reaches the caller.
            ddfName = selectAid();
            if(ddfName == null) {
                return false;
            }
            responseData = apduChannel.select(ddfName);
        } catch(SmartCardException e) {
            // 依次尝试备用AID
            try {
                // The fallbacks are tried in order, and the first select that does not throw
                // provides the data. false is returned only after all three fail.
                responseData = apduChannel.select(aidTertiary);
            } catch(SmartCardException e1) {
                try {
                    responseData = apduChannel.select(aidQuaternary);
                } catch(SmartCardException e2) {
                    try {
                        responseData = apduChannel.select(aidQuinary);
                    } catch(SmartCardException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
        }
        // Only a successful select replaces cardData, so a failed call leaves the previous
        // response in place.
        cardData=responseData;
        return true;
    }

    /**
     * Skips startTransaction's amount check by passing "0000" directly, with
     * CardConstants.asciiOne as the 9C value.
     */
    public CardInfo startZeroAmount() throws SmartCardException,IOException {
        //零元交易
        return runTransaction("0000",CardConstants.asciiOne);
    }
}
