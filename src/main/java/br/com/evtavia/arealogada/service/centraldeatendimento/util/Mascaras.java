/*
 * Formats digit-only strings by inserting punctuation: 11-character IDs as ###.###.###-##,
 * 14-character IDs as ##.###.###/####-##, and 10- or 11-digit phone numbers with an area code in
 * parentheses. Every method reconfigures one shared Swing MaskFormatter under the class lock, and
 * input the mask rejects is returned unchanged.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.util;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public class Mascaras {

  /**
   * Every masking method shares this formatter and resets its mask before use; the methods that
   * touch it are static synchronized, so one call's mask cannot leak into another call's output.
   */
  public static MaskFormatter cpfMask = new MaskFormatter();

  public static synchronized String aplicarMascaraCpf(String valor) {
    if(valor == null) return null;

    try {
      cpfMask.setMask("###.###.###-##");
      cpfMask.setValueContainsLiteralCharacters(false);
      cpfMask.setValidCharacters("1234567890");

      // Because literals are not expected in the value, digits fill the # slots in order, so
      // 12345678901 becomes 123.456.789-01; a value the mask rejects, such as one containing a
      // letter, is returned as given.
      return cpfMask.valueToString(valor);
    } catch (ParseException e) {
      return valor;
    }
  }

  public static synchronized String aplicarMascaraCnpj(String valor) {
    if(valor == null) return null;

    try {
      cpfMask.setMask("##.###.###/####-##");
      cpfMask.setValueContainsLiteralCharacters(false);
      cpfMask.setValidCharacters("1234567890");

      // Example: 12345678000195 becomes 12.345.678/0001-95.
      return cpfMask.valueToString(valor);
    } catch (ParseException e) {
      return valor;
    }
  }

  /**
   * Chooses by length alone: 11 characters take the CPF mask, 14 the CNPJ mask, and any other
   * length is returned as is; it needs no lock of its own because each delegate is synchronized.
   */
  public static String aplicarMascaraCpfCnpj(String valor) {
    if(valor == null) return null;

    if(valor.length() == 11) {
      return aplicarMascaraCpf(valor);
    } else if(valor.length() == 14) {
      return aplicarMascaraCnpj(valor);
    }

    return valor;
  }

  public static synchronized String aplicarMascaraCelular(String valor) {
    if(valor == null) return null;

    try {
      // 11 digits give (11)98765-4321 style output and 10 digits give (11)8765-4321; for any other
      // length the mask stays as the previous call left it.
      if(valor.length() == 11) {
        cpfMask.setMask("(##)#####-####");
      } else if(valor.length() == 10) {
        cpfMask.setMask("(##)####-####");
      }

      cpfMask.setValueContainsLiteralCharacters(false);
      cpfMask.setValidCharacters("1234567890");

      return cpfMask.valueToString(valor);
    } catch (ParseException e) {
      return valor;
    }
  }

}
