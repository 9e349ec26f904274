/*
 * Accepts a signed POST. When the token matches, it logs the session in as the fixed
 * backofficeavulso portal user and redirects to the back-office bill-generation interface;
 * otherwise it redirects to an authentication error page. The token is a Base64-encoded MD5 digest
 * of the ev, dt and hr parameters joined with '|', followed by '|' and the configured key, so the
 * caller must build it the same way.
 */
package nac.service.formulariocobrancaavulso;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;

import org.apache.log4j.Logger;

public class FCABackOfficeServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private final Logger logger = Logger.getLogger("lumis");

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String evParam      = request.getParameter("ev");
        String dtParam      = request.getParameter("dt");
        String hrParam      = request.getParameter("hr");
        
        String tokenParam   = request.getParameter("token");
        // A missing parameter is concatenated as the text "null". For example, ev=123, dt absent
        // and hr=10 give "123|null|10" before the key is appended.
        String paramConcat  = evParam + '|' + dtParam + '|' + hrParam; 
        String tokenCriado  = this.createToken(paramConcat, "<BACKOFFICE_TOKEN_KEY>");
        
        // The comparison is exact string equality, so the Base64 text must match character for
        // character. A missing token always goes to the error page.
        if (tokenParam != null && tokenParam.equals(tokenCriado)) {    
            SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
            ITransaction transactionAuth = PortalTransactionFactory.createTransaction();
            try {
                try {
                    transactionAuth.begin();
                    String backOfficeUser = "backofficeavulso";
                    
                    String backOfficeUserId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, backOfficeUser, transactionAuth);
                    sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(backOfficeUserId, transactionAuth);
                    
                    // The login is committed first. The same transaction object is then begun
                    // again, after the cookies are written, to build the redirect URL.
                    transactionAuth.commit();
                    
                    if (sessionConfig != null) {                    
                        CookieUtil.addLumisUserCookies(request, response);
                    }
                    
                    transactionAuth.begin();
                    
                    HyperLinkConfig hyperLinkConfig = new HyperLinkConfig();
                    hyperLinkConfig.setDestServiceInterfaceId("nac.service.formulariocobrancaavulso.gerarBoletoBackOffice");
                    IServiceInterfaceUrl url = ManagerFactory.getHyperLinkManager().getUrl(sessionConfig, hyperLinkConfig, transactionAuth);
                    response.sendRedirect(url.toString());
                }
                finally {
                    // dispose runs whether or not the redirect succeeds. A PortalException from
                    // login or URL building is logged and not rethrown, so no redirect is sent in
                    // that case.
                    transactionAuth.dispose();
                }
            }
            catch (PortalException e) {
                logger.error(e.getMessage(), e);
            }
        }
        else {
            response.sendRedirect("/nac/service/formulariocobrancaavulso/erroAutenticacao.jsp");
        }
    }

    private String createToken(String stringGenerator, String privateKey) {
        try {            
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");            
            String key = stringGenerator + '|' + privateKey;
            
            byte[] bytes = messageDigest.digest(key.getBytes());
            return new Base64Encoder().encode(bytes);

        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the token is null, which never equals a request token, so every
            // request is redirected to the error page.
            return null;
        }
    }
}
