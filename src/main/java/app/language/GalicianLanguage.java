/*
 * Describes Galician with a 27-letter alphabet that inserts ñ after n, an accented extra-letter
 * set, the accent keys j, k, w and y, frequency orders, priority 51 and code "gl".
 */
package app.language;

import resources.LanguageIds;

public class GalicianLanguage extends LanguageConfig {
private static String lowercaseAlphabet = "abcdefghijklmnñopqrstuvwxyz";
private static int[] thresholds =
    {500,        1500,         4000,        7000,         10000,        16000,        24000,        33000,       43000};
private static char[] accentKeys = {'j', 'k', 'w', 'y'};
private static String extraLetters = "áãäçéèíîïóôõúùü";

@Override
public String getAlphabet() {return lowercaseAlphabet;}
  @Override
  public String getExtraLetters() {return extraLetters;}

@Override
public int getPriority() {return 51;}
@Override
public String getLanguageCode() {return "gl";}
@Override
public char[] getAccentKeys() {return accentKeys;}
/**
 * Uses the same 27 letters as the alphabet, most frequent first.
 */
@Override
public String getFrequencyOrder() {return "aeriosnctdlmupbxfvghñzqkwyj";}
/**
 * Unlike the lowercase order, this one interleaves accented capitals such as Ó, Í and Á between
 * the plain letters by frequency.
 */
@Override
public String getUpperFrequencyOrder() {return "AERIOSNCTDLMUPBXFVGÓÍÁHÑZQÉÚKWYJ";}
@Override
public int getTitleId() {return LanguageIds.GALICIAN;}
}
