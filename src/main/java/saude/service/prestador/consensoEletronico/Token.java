/*
 * Holds a provider code, user name, date and time, and turns them into a token. They are joined
 * with "|" in that fixed order, then "|" and a private key are appended. The result is hashed with
 * MD5 and Base64-encoded. The setters change the fields that getTokenString reads, so a token
 * computed after a setter call differs from one computed before it.
 */
package saude.service.prestador.consensoEletronico;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class Token {
    private String codigoDoPrestador;
    private String nomeDoUsuario;
    private String data;
    private String hora;

    public Token(final String codigoDoPrestador, final String nomeDoUsuario, final String data, final String hora) {
        this.codigoDoPrestador = codigoDoPrestador;
        this.nomeDoUsuario = nomeDoUsuario;
        this.data = data;
        this.hora = hora;
    }

    public String getCodigoDoPrestador() {
        return codigoDoPrestador;
    }

    public void setCodigoDoPrestador(String codigoDoPrestador) {
        this.codigoDoPrestador = codigoDoPrestador;
    }

    public String getNomeDoUsuario() {
        return nomeDoUsuario;
    }

    public void setNomeDoUsuario(String nomeDoUsuario) {
        this.nomeDoUsuario = nomeDoUsuario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(final String hora) {
        this.hora = hora;
    }

    /**
     * The MD5 digest is always 16 bytes, so the result is a 24-character Base64 string. getBytes
     * uses the platform default charset, so names with non-ASCII letters hash according to that
     * charset. Returns null if MD5 is unavailable.
     */
    public String createToken(final String stringGenerator, final String privateKey) {
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final String key = stringGenerator + "|" + privateKey;
            byte[] bytes = messageDigest.digest(key.getBytes());

            return Base64.encodeBase64String(bytes);

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public String createToken(final String privateKey) {
        return createToken(getTokenString(), privateKey);
    }

    public String getTokenString() {
        // Null fields are formatted as "null", e.g. a null name gives "123|null|D|H".
        return String.format("%s|%s|%s|%s", codigoDoPrestador, nomeDoUsuario, data, hora);
    }
}
