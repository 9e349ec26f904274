/* Stand-in for the portal server (not here): the portal's reversible cipher of settings. */
package lumis.portal.crypto;

public interface IReversibleCipher {
	String encrypt(String value);

	String decrypt(String value) throws InvalidEncryptedValueException;
}
