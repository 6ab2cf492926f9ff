/*
 * Supplies a CXF Bus that is chosen once and then cached in the bus field. init picks the source
 * in a fixed order: first the Spring config resource, then the injected application context, then
 * a forced new bus, and otherwise the existing thread default or global default bus. It can then
 * publish the bus as the global and/or thread default. Set the config, context and force options
 * before the first successful init, because later calls reuse the cached bus. Only the two
 * publishing flags are read again on every call.
 */
package draritor.integration.bus.cxf;

import draritor.integration.bus.ConfigurableBusInitializer;

import java.io.FileNotFoundException;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.bus.spring.SpringBusFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ResourceUtils;

/**
 * Create and/or set CXF buses.
 */
public class DefaultBusInitializer implements ConfigurableBusInitializer<Bus>, ApplicationContextAware {
   
    private boolean fromCurrentAppCtx = false;
    private boolean produceThreadLocalBus = false;
    private boolean produceDefaultBus = false;
    private boolean forceCreate = false;
    

    private String springConfig;
    /**
     * Set only by setApplicationContext. If that was never called while fromCurrentAppCtx is true,
     * SpringBusFactory is constructed with null.
     */
    private ApplicationContext currentAppCtx;
    
    /**
     * Holds the first non-null bus that init obtains. Once set, init skips the whole
     * source-selection branch on every later call.
     */
    private Bus bus;
    
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.currentAppCtx = applicationContext;
    }

    @Override
    public void setFromCurrentAppCtx(boolean fromCurrentAppCtx) {
        this.fromCurrentAppCtx = fromCurrentAppCtx;
    }

    @Override
    public void setSpringConfig(String resource) {
        this.springConfig = resource;
    }

    @Override
    public void setProduceThreadLocalBus(boolean produceThreadLocalBus) {
        this.produceThreadLocalBus = produceThreadLocalBus;
    }
    
    @Override
    public Bus init() {
        
        if (bus == null) {
            if (this.springConfig != null) {
                SpringBusFactory sbf = new SpringBusFactory();
                try {
                    // ResourceUtils.getURL resolves classpath: prefixes, URLs or file paths. A
                    // FileNotFoundException is rethrown unchecked before bus is assigned, so bus
                    // stays null and the next init tries again.
                    bus = sbf.createBus(ResourceUtils.getURL(springConfig));
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
            } 
            else if (this.fromCurrentAppCtx) {
                SpringBusFactory sbf = new SpringBusFactory(currentAppCtx);
                bus = sbf.createBus();
            } 
            else if (forceCreate) {
                SpringBusFactory sbf = new SpringBusFactory();
                bus = sbf.createBus();
            } 
            else {
                // The fallback reuses an existing bus, looking at the current thread's default
                // before the global default.
                bus = BusFactory.getThreadDefaultBus();
                if (bus == null) {
                    bus = BusFactory.getDefaultBus();    
                }                                
            }
        }
        
        // Publishing runs on every call, not only the first. Turning a produce flag on between
        // calls therefore publishes the same cached bus.
        if (bus != null) {
            if (produceDefaultBus) {
                BusFactory.setDefaultBus(bus);
            }
            
            if (produceThreadLocalBus) {
                BusFactory.setThreadDefaultBus(bus);
            }            
        }
        
        return bus;
    }

    @Override
    public void setProduceDefaultBus(boolean produceDefaultBus) {
        this.produceDefaultBus = produceDefaultBus;
    }

    @Override
    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }
}
