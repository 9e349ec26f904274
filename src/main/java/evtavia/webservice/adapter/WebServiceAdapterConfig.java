/*
 * Holds one service's adapter configuration as three strings, the service id, the definition text
 * and the definitionFromTo text, each set and read through plain bean accessors with no
 * validation.
 */
package evtavia.webservice.adapter;

public class WebServiceAdapterConfig {

    private String serviceId;
    private String definition;
    private String definitionFromTo;
    
    public String getServiceId() {
        return this.serviceId;
    }
    
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    
    public String getDefinition() {
        return this.definition;
    }
    
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinitionFromTo() {
        return definitionFromTo;
    }

    public void setDefinitionFromTo(String definitionFromTo) {
        this.definitionFromTo = definitionFromTo;
    }        
}
