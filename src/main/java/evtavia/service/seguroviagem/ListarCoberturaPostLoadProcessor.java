/*
 * After a tabular source loads, adds to each row an XML fragment for the row's category. The
 * fragment lists every coverage of that category on the current page, with its description and its
 * value for each plan. buscaPlanos runs one query for the coverages and then one query per
 * coverage for the plan values, each value taken from a correlated subquery on SASSV_COBERT_VALOR.
 * Errors on a row are logged and that row gets no fragment, while the other rows are still
 * processed.
 */
package evtavia.service.seguroviagem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.doui.render.RenderDataValue;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Node;

public class ListarCoberturaPostLoadProcessor implements IPostLoadProcessor
{
	private static final ILogger LOGGER = LoggerFactory.getServiceLogger( "evtavia.soapjsonSeguroViagem" );
	
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException 
	{
		// Only tabular sources have rows to enrich; any other source is left unchanged.
		if( !(source instanceof TabularSource) )
        {
			return;
        }
		
		TabularData data = ((TabularSource) source).getData();
		String serviceInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
		String pageId = source.getDouiContext().getRequest().getPageConfig().getId();
		
		for( ISourceData row : data.getRows() )
		{
			String codCategoria = (String) row.get( "COD_SASSV_CATEGORIA" );
			
			try
			{
				StringBuilder listaPlanos = buscaPlanos(pageId, codCategoria, serviceInstanceId, transaction);
				
				// When buscaPlanos returns, its result holds at least the CATEGORIA wrapper, so
				// the fragment is stored under "table" even when no coverage matched.
				if( listaPlanos != null && listaPlanos.length() != 0 )
				{
	
					row.put( "table", new RenderDataValue( listaPlanos ));
				}
			}
			catch (Exception e) 
			{
				LOGGER.error( "Erro ao processar ListarCoberturaPostLoadProcessor", e );	
			}
		}
	}
	
	/**
	 * Monta o XML da categoria com suas coberturas e os valores de cada plano.
	 * @throws Exception 
	 */
	@SuppressWarnings("unused")
	private StringBuilder buscaPlanos( String pageId, String codCategoria, String serviceInstanceId, final ITransaction transaction) throws Exception{
		
		final ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
		final Connection connection = daoTransactionJdbc.getConnection();
		StringBuilder xml = new StringBuilder();
		
		StringBuilder querySelect = new StringBuilder();
		
		// Coverages are filtered by page id and category and ordered by name, which sets the order
		// of the COBERTURA elements.
		querySelect.append( "select cobert.NME_SASSV_COBERTURA as cobertura, "
				+ "cobert.COD_SASSV_COBERTURA as codCobertura, "
				+ "DSC_SASSV_COBERTURA as descricaoCobertura ") 
				   .append("from SASSV_COBERTURA cobert, "
							+ "SASSV_CATEGORIA cat ")
				   .append("where cobert.COD_SASSV_CATEGORIA = cat.COD_SASSV_CATEGORIA ")
				   .append("and cobert.COD_PAGINA_LUMIS = ? ")
				   .append("and cat.COD_SASSV_CATEGORIA = ? ")
				   .append("order by cobert.NME_SASSV_COBERTURA, cat.COD_SASSV_CATEGORIA ");
		
		final PreparedStatement statementSelect = connection.prepareStatement(querySelect.toString());
		
		try {	
			
			statementSelect.setString( 1, pageId );
			statementSelect.setString( 2, codCategoria );
			
			final ResultSet rsCobertura = statementSelect.executeQuery();
			
				
				// Output shape, e.g. <CATEGORIA id='C'><COBERTURA name='N'
				// id='X'><DESCRICAO>d</DESCRICAO><VALOR
				// idPlano='P1'>100</VALOR></COBERTURA></CATEGORIA>.
				xml.append("<CATEGORIA id='")
				   .append(codCategoria)
				   .append("'>");
				
				// Correlated subquery giving the stored value for the current coverage and plan; a
				// pair with no row yields null, which is written as an empty VALOR element.
				final String subSelectValores = "SELECT VAL_COBERTURA "
												 + "FROM SASSV_COBERT_VALOR scv "
												 + "WHERE scv.COD_SASSV_COBERTURA = cobert.COD_SASSV_COBERTURA "
												 + "AND scv.COD_SASSV_PLANO = plano.COD_SASSV_PLANO";
				
				// Built once but prepared again for each coverage; plans must share the coverage's
				// page and the category, ordered by COD_PRIORIDADE, then coverage code, then plan
				// code.
				final StringBuilder queryValores = new StringBuilder();
				queryValores.append( "select plano.COD_SASSV_PLANO, plano.NME_PLANO, " )
							.append( " plano.COD_SASSV_CATEGORIA, cobert.COD_SASSV_COBERTURA, cobert.NME_SASSV_COBERTURA  as cobertura, " )
							.append( "(" + subSelectValores + ") AS valor " )
							.append( "from SASSV_PLANO plano, "
									 + "SASSV_COBERTURA cobert " )
							.append( "where plano.COD_PAGINA_LUMIS = cobert.COD_PAGINA_LUMIS " )
							.append( "and cobert.COD_SASSV_COBERTURA = ? " )
							.append( "and cobert.COD_PAGINA_LUMIS = ? " )
							.append( "and plano.COD_SASSV_CATEGORIA = ? " )
							.append( "order by plano.COD_PRIORIDADE, " )
							.append( "cobert.COD_SASSV_COBERTURA, " )
							.append( "plano.COD_SASSV_PLANO " );
				
				while(rsCobertura.next()){
					final String cobertura = rsCobertura.getString("COBERTURA");
					final String codCobertura = rsCobertura.getString("codCobertura");
					final String descricaoCobertura = rsCobertura.getString("descricaoCobertura");
							
					// Coverage name and id are passed through escapeXml because they sit inside
					// single-quoted attributes.
					xml.append("<COBERTURA name='")
					   .append(escapeXml(cobertura))
					   .append("' id='")
					   .append(escapeXml(codCobertura))
					   .append("'>");
					
					// A null description leaves out the DESCRICAO element entirely.
					if (descricaoCobertura != null) {
					   xml.append("<DESCRICAO>");
					   xml.append(escapeXml(descricaoCobertura));
					   xml.append("</DESCRICAO>");
				   }
						   
					PreparedStatement statementSelectValores = connection.prepareStatement(queryValores.toString());
				
					try
					{
						statementSelectValores.setString( 1, codCobertura);
						statementSelectValores.setString( 2, pageId);
						statementSelectValores.setString( 3, codCategoria);
						
						final ResultSet rsValores = statementSelectValores.executeQuery();
				
						while(rsValores.next())
						{
							final String valor = rsValores.getString("VALOR");
							
							xml.append("<VALOR idPlano='")
							   .append(rsValores.getString("COD_SASSV_PLANO"))
							   .append("'>")
							   .append((valor != null)?valor:"")
							   .append("</VALOR>");
						}
						
						
						rsValores.close();
					}
					finally
					{
						statementSelectValores.close();
					}
					
					xml.append("</COBERTURA>");
				}
			
			rsCobertura.close();
		}
		finally 
		{
			// The closing tag is added in finally so the wrapper is balanced even if the loop is
			// cut short; in that case the exception still propagates and processSource discards
			// the partial XML.
			xml.append("</CATEGORIA>");
			statementSelect.close();
		}
		
		return xml;
	}
	
	/**
	 * The ampersand is replaced first so the entities made by later replacements are not escaped
	 * again, e.g. "A<B" becomes "A&lt;B"; null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
	
}
