package evtavia.util;

import java.util.Map;

import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;

import lumis.portal.PortalException;

/**
 * Produces a JWT signed with RS256 by the private key of a JSON Web Key: issuer (creator),
 * audience (receiver), subject, an expiration in minutes and one claim per parameter.
 */
public class JWTHelper {

	private PublicJsonWebKey jsonWebKey;
	private String creatorToken;
	private String receiverToken;
	private String subject;
	private int expirationTime;

	/**
	 * @param jsonWebKey the key, as JSON, with its private part
	 * @param keyId the kid the receiver chooses the public key by
	 */
	public void setJsonWebKey(String jsonWebKey, String keyId) throws PortalException {
		try {
			this.jsonWebKey = PublicJsonWebKey.Factory.newPublicJwk(jsonWebKey);
			this.jsonWebKey.setKeyId(keyId);
		} catch (JoseException e) {
			throw new PortalException("Chave JWK inválida: " + keyId, e);
		}
	}

	public void setCreatorToken(String creatorToken) {
		this.creatorToken = creatorToken;
	}

	public void setReceiverToken(String receiverToken) {
		this.receiverToken = receiverToken;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** @param expirationTime minutes from now */
	public void setExpirationTime(int expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String produce(Map<String, Object> params) throws PortalException {
		JwtClaims claims = new JwtClaims();
		claims.setIssuer(creatorToken);
		claims.setAudience(receiverToken);
		claims.setSubject(subject);
		claims.setGeneratedJwtId();
		claims.setIssuedAtToNow();
		claims.setExpirationTimeMinutesInTheFuture(expirationTime);
		for (Map.Entry<String, Object> param : params.entrySet())
			claims.setClaim(param.getKey(), param.getValue());

		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(claims.toJson());
		jws.setKey(jsonWebKey.getPrivateKey());
		jws.setKeyIdHeaderValue(jsonWebKey.getKeyId());
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
		try {
			return jws.getCompactSerialization();
		} catch (JoseException e) {
			throw new PortalException("Não foi possível assinar o token.", e);
		}
	}
}
