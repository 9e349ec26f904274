/*
 * Issues a signed JSON Web Token for the logged-in user and publishes it as a one-row tabular
 * source with a "token" column. loadData looks up the current user's login and passes it to
 * produce. produce builds the claim set and signs it with RS256, using the RSA key that
 * getLumisKey parses. Exceptions raised while loading are rethrown as PortalException, while parse
 * and serialization errors inside the helpers are only printed.
 */
package nac.service.autenticacaonacweb;

import java.util.Arrays;
import java.util.List;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;

public class GeradorTokenAutenticacaoDataProvider implements IDataProvider<TabularSource<?>>{

	@Override
	public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction)throws PortalException {
		
		  try {
			     
			  
			  	// The user record is fetched so that the login, not the user id, can be placed in
			  	// the token's "ldif" claim.
			  	String userId = sessionConfig.getUserId();
				UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
				
				String ldif = userConfig.getLogin();
				
			    String token = produce( ldif);
			    
			    // Each call appends exactly one row, so the source holds a single token per load.
			    TabularData tabularData = source.getData();
			    ISourceData sourceData =  tabularData.addRow();
			    sourceData.put("token", token);
		  } catch (Exception e) {
			  // Wrapping keeps the original exception as the cause, including any failure from
			  // user lookup or signing.
			  throw new PortalException("Erro ao gerar token para autenticação no NAC Web!", e);
		}
	}
	
	
	/**
	 * Parses a JWK holding both public and private RSA parameters from a JSON literal. On
	 * JoseException it prints the stack trace and returns null.
	 */
	private PublicJsonWebKey getLumisKey(){
		PublicJsonWebKey jsonWebKey = null;
	
	    try {
	    	jsonWebKey = PublicJsonWebKey.Factory.newPublicJwk("{\"kty\":\"RSA\",\"kid\":\"lumis-nac\",\"n\":\"<RSA_MODULUS>\",\"e\":\"AQAB\",\"d\":\"<RSA_PRIVATE_EXPONENT>\",\"p\":\"<RSA_PRIME_P>\",\"q\":\"<RSA_PRIME_Q>\",\"dp\":\"<RSA_EXPONENT_DP>\",\"dq\":\"<RSA_EXPONENT_DQ>\",\"qi\":\"<RSA_COEFFICIENT_QI>\"}");
	    	// The key id set here is later copied into the JWS "kid" header.
	    	jsonWebKey.setKeyId("lumis-nac");
		} catch (JoseException e) {
			e.printStackTrace();
		}
	    
	    return jsonWebKey;
	}
	
	 /**
	  * The claims are a fixed issuer, audience and subject, a random jti, an iat set to now, the
	  * caller's login under "ldif" and a fixed three-entry "groups" list.
	  */
	 private String produce(String ldif){
		
		 PublicJsonWebKey rsaJsonWebKey = getLumisKey();
	        JwtClaims claims = new JwtClaims();
	        claims.setIssuer("Lumis");  
	        claims.setAudience("NAC"); 
	        claims.setGeneratedJwtId(); // a unique identifier for the token
	        claims.setIssuedAtToNow();  // when the token was issued/created (now)
	        claims.setSubject("Produtor"); // the subject/principal is whom the token is about
	        claims.setClaim("ldif", ldif); 

	        List<String> groups = Arrays.asList("group-one", "other-group", "group-three");
	        claims.setStringListClaim("groups", groups); 
	        
	        JsonWebSignature jws = new JsonWebSignature();
	        // The payload is the claims JSON, and the private half of the key signs it.
	        jws.setPayload(claims.toJson());
	        jws.setKey(rsaJsonWebKey.getPrivateKey());
	        // Copying the key id into the header lets a verifier pick the matching public key.
	        jws.setKeyIdHeaderValue(rsaJsonWebKey.getKeyId());
	        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
	        
	        String jwt = null;
	        try {
	            // Signs and returns the compact form header.payload.signature. If this throws, the
	            // stack trace is printed and null is returned, and that null is stored as the
	            // token.
	            jwt = jws.getCompactSerialization();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return jwt;
	 }

}
