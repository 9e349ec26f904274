/*
 * Post-load step that walks every loaded row and replaces the digit-only cpfCnpjSegurado,
 * celularAnterior and celularNovo values with their masked forms from Mascaras. This reverses the
 * digit stripping that is applied before the values are saved. Null fields are left untouched.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.postload;

import br.com.evtavia.arealogada.service.centraldeatendimento.util.Mascaras;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

/**
 * Aplica as máscaras aos campos para exibição na tela.
 *
 */
public class AplicaMascaras implements IPostLoadProcessor {

	public void processSource(SessionConfig sessionConfig, Source source,Node params, ITransaction transaction)
			throws PortalException {
		// The source is cast to TabularSource, so this processor can only be attached to tabular
		// sources.
		TabularData data = ((TabularSource) source).getData();
		for (ISourceData row : data.getRows()) {
			String cpfCnpj = (String) row.get("cpfCnpjSegurado");
			if (cpfCnpj != null) {
				row.put("cpfCnpjSegurado",Mascaras.aplicarMascaraCpfCnpj(cpfCnpj));
			}

			String celularAnterior = (String) row.get("celularAnterior");
			if (celularAnterior != null) {
				row.put("celularAnterior",Mascaras.aplicarMascaraCelular(celularAnterior));
			}
			
			String celularNovo = (String) row.get("celularNovo");
			if (celularNovo != null) {
				row.put("celularNovo",Mascaras.aplicarMascaraCelular(celularNovo));
			}
		}
	}
}
