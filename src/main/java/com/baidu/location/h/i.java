/*
 * Validates and parses one comma-separated text record passed in as rawData. The constructor
 * stores the text in b and runs a() once. a() checks a two-hex-digit XOR checksum at the end of
 * the text, splits the body into fields and reads the third- and second-to-last fields as numbers
 * into d and e. do__2() reports whether every step succeeded, and for_() and if__2() return the
 * two numbers, which stay 0.0 when any step fails.
 */
package com.baidu.location.h;

import java.util.List;

class i
{
  private boolean a              = false;
  private String  b              = "";
  private boolean c              = false;
  private double  d              = 0.0;
  private double  e              = 0.0;
  public static String try_;


  public int      new_           = 0;


  public i(List locations, String protocol, String params, String rawData)
  {
    this.b = rawData;
    a();
  }

  private void a()
  {
    boolean isCheckSumOK = false;
    // XOR of the body characters must match the trailing two hex characters
    if ((this.b != null) && (this.b.length() > 8))
    {
      int checkSum = 0;
      // The XOR runs from index 1 up to length-4. For a 10-character string that is indexes 1 to
      // 6, and the lowercase two-digit hex result is compared case-insensitively with indexes 8
      // and 9.
      for (int i = 1; i < this.b.length() - 3; i++) {
        checkSum ^= this.b.charAt(i);
      }
      String checkSumHex = String.format("%02x", checkSum);
      String exptdCheckSum = this.b.substring(this.b.length() - 2, this.b.length());
      if (checkSumHex.equalsIgnoreCase(exptdCheckSum)) {
        isCheckSumOK = true;
      }
    }

    if (isCheckSumOK)
    {
      // The body drops the last three characters: the separator before the checksum and the two
      // checksum digits.
      String effectiveData = this.b.substring(0, this.b.length() - 3);
      int commaCount = 0;
      for (int i = 0; i < effectiveData.length(); i++) {
        if (effectiveData.charAt(i) == ',') {
          commaCount++;
        }
      }
      // The limit commaCount + 1 equals the field count, so split keeps trailing empty fields that
      // a plain split would drop. For example, "p,q,r,s,t," gives six segments, the last one
      // empty, which the next check rejects.
      String[] segments = effectiveData.split(",", commaCount + 1);
      // With fewer than six fields the method returns before a is assigned, so do__2() stays false
      // from its initializer.
      if( segments.length  <6){
          this.c=false;
        return ;
      }
      if ((segments[2].equals("")) || (segments[segments.length - 3].equals("")) || (segments[(segments.length - 2)].equals("")) || (segments[(segments.length - 1)].equals(""))) {

        this.c = false;
        a = this.c;
        return;
      }
      try
      {
        // Double.valueOf throws NumberFormatException on text that is not a number, and the catch
        // turns that into a failed result.
        this.d = Double.valueOf(segments[segments.length - 3]).doubleValue();
        this.e = Double.valueOf(segments[(segments.length - 2)]).doubleValue();
      }
      catch (Exception e)
      {
        this.d = 0.0;
        this.c = false;
        a = this.c;
        return;
      }

      this.c = true;
    }
    a = this.c;
  }


  public boolean do__2()
  {
    return this.a;
  }


  public double for_()
  {
    return this.d;
  }

  public double if__2()
  {
    return this.e;
  }

}
