/*
 * Builds RSA-encrypted packets with a public key loaded once when the class initialises, and
 * separately pulls delimited fields out of a byte record. encryptPadded frames the data with a
 * two-byte length, random bytes and a timestamp before encrypting, then zeroes the plain frame;
 * parseFields uses no shared state.
 */
package com.newland.mobjack.inner;

import com.newland.crypto.RSAUtil;

import java.security.PublicKey;
import java.security.SecureRandom;

final class PacketCrypto {
  private static PublicKey publicKey = null;

  private static final SecureRandom RANDOM = new SecureRandom();

  static {
    try {
      // If loading fails, the stack trace is printed and publicKey stays null.
      publicKey = RSAUtil
          .getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGvaRroOJgSRTkARokSIzpxEDm0j7ALk32qI+7nxq3SMK+YpqhFdJgxtSHtIuiWMxPnqKyz4U7w02S+0las4XoWTTmlLtFFtAgnf7Z2MTJOL+IbUnplF7LuLGEbPSsPz/nFmWrTjNA9h9l2gZQbk6ckGDp8eUMREo6UVft+0RkTQIDAQAB");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static DecodedRecord parseFields(byte[] data, int length) {
    if (data == null) {
      return null;
    }
    // 最后一个分号之后的位置
    int iSemicolonIndex = 0;
    // 查找等号位置
    int iAssignIndex = -1;

    DecodedRecord decodedRecord = new DecodedRecord();
    // Keeps the last ';' (stored as the index just after it) and the last '=' within the first
    // length bytes.
    for (int i = 0; i < length; i++) {
      if (data[i] == 0x3b) {
        // 找到;号
        iSemicolonIndex = i + 1;
      }

      if (data[i] == 0x3d) {
        // 找到=号
        iAssignIndex = i;
      }
    }

    // Example: ';' at 0 and '=' at 14 give a gap of 13, so the prefix is bytes 1-4 and the suffix
    // bytes 10-13; otherwise an empty record is returned.
    if (iSemicolonIndex >= 0 && (iAssignIndex - iSemicolonIndex) > 12
        && (iAssignIndex - iSemicolonIndex) <= 19) {
      // 取分号后4位
      decodedRecord.setPrefix(new String(data, iSemicolonIndex, 4));
      // 取等号前4位
      decodedRecord.setSuffix(new String(data, iAssignIndex - 4, 4));

      if (iAssignIndex + 5 < data.length) {
        // 取等号后4位
        decodedRecord.setValue(new String(data, iAssignIndex + 1, 4));
      }
    }
    return decodedRecord;
  }

  /**
   * 用rsa方式加密报文：前两字节为数据长度，其后为数据、8字节随机数和8字节毫秒时间戳
   * 
   * @param data
   *          待加密数据
   * @param length
   *          待加密数据长度
   * @return 加密报文，失败时为null
   */
  public static byte[] encryptPadded(byte[] data, int length) {
    byte[] des = null;
    byte[] pack = null;
    if (data == null || data.length == 0) {
      return null;
    }
    try {

      int encryptLength = length;
      int filling00 = 16;
      // Example: length 10 gives 2 + 10 + 8 random + 8 timestamp = 28 bytes.
      int paddedLength = encryptLength + 2 + filling00;
      // 加密数据
      pack = new byte[paddedLength];

      // 报文的前两个字节存放待加密数据的字节长度(bigendian)
      pack[0] = (byte) ((encryptLength >> 8) & 0xff);
      pack[1] = (byte) (encryptLength & 0xff);

      // 拷贝待加密数据
      System.arraycopy(data, 0, pack, 2, encryptLength);
      // 填充8字节随机数
      for (int i = 0; i < 8; i++) {

        pack[encryptLength + 2 + i] = (byte) (RANDOM.nextInt(256) & 0xFF);
      }
      // 末8字节时间戳

      long timestamp = System.currentTimeMillis();

      // Fills the last 8 bytes from the end backwards, low byte first, rotating the next byte down
      // each pass, so the timestamp ends up big-endian.
      for (int i = 0; i < 8; i++) {
        pack[paddedLength - i - 1] = (byte) (timestamp % 256);
        timestamp = Long.rotateRight(timestamp, 8);
      }
      // des is set only here, so any exception leads to a null return.
      des = RSAUtil.encrypt(pack, publicKey);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // 清空内存
      if (null != pack) {
        // Runs after success or failure, so no plain copy of the frame is left in it.
        for (int i = 0; i < pack.length; i++) {
          pack[i] = 0;
        }
      }
    }
    return des;
  }
}
