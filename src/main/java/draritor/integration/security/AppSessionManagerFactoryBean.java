/*
 * Spring FactoryBean that builds a single DefaultAppSessionManager lazily on the first getObject
 * call. It wires in the DAO, SqlSessionFactory, token generator, channel manager and default
 * timeout held here, and with systemWide set also registers the manager in SystemWideContext.
 * After creation, the SqlSessionFactory and channel manager setters forward to the existing
 * manager, but the timeout, systemWide and dao setters only change the fields here. The token
 * generator is also pushed straight to the DAO.
 */
package draritor.integration.security;

import draritor.integration.logger.ChannelManager;
import draritor.integration.logger.DefaultChannelManager;
import draritor.util.SystemWideContext;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.FactoryBean;

public class AppSessionManagerFactoryBean implements FactoryBean<AppSessionManager>
{
	/**
	 * Volatile so threads reading it outside the lock see the manager only once it is fully
	 * configured.
	 */
	private volatile DefaultAppSessionManager mgr;
	private SqlSessionFactory sqlSessionFactory;
	private Digester tokenGenerator;
	/**
	 * Replacing it through setDao copies the current token generator onto the new DAO.
	 */
	private AppSessionDAO dao = new AppSessionDAOImpl();
	private ChannelManager channelManager = new DefaultChannelManager();
	private int defaultTimeout;
	private boolean systemWide;
	
	@Override
	public AppSessionManager getObject() throws Exception
	{
		// Double-checked creation on the volatile field, so the manager is built once. It is
		// configured in a local of the same name and published to the field only when complete.
		if (mgr == null) {
			synchronized (this) {
				if (mgr == null) {
					DefaultAppSessionManager mgr = new DefaultAppSessionManager();
					mgr.setDao(dao);
					mgr.setSqlSessionFactory(sqlSessionFactory);
					mgr.setTokenGenerator(tokenGenerator);
					mgr.setChannelManager(channelManager);
					mgr.setDefaultTimeout(defaultTimeout);
					
					if (systemWide) {
						// Registered before the field is published, so the shared context holds
						// the manager first.
						SystemWideContext.putInstance(AppSessionManager.class, mgr);
					}
					this.mgr = mgr;
				}
			}
		}
		return mgr;
	}

	@Override
	public Class<?> getObjectType() {
		// Reports the concrete class, while getObject is typed as the interface.
		return DefaultAppSessionManager.class;
	}

	@Override
	public boolean isSingleton()
	{
		return true;
	}

	public SqlSessionFactory getSqlSessionFactory()
	{
		return sqlSessionFactory;
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory)
	{
		// The field is written outside the lock; the lock only guards forwarding to an already
		// built manager.
		this.sqlSessionFactory = sqlSessionFactory;
		synchronized (this) {
			if (mgr!=null)
				mgr.setSqlSessionFactory(sqlSessionFactory);
		}
	}

	public Digester getTokenGenerator()
	{
		return tokenGenerator;
	}

	public void setTokenGenerator(Digester tokenGenerator)
	{
		synchronized (this) {
			this.tokenGenerator = tokenGenerator;
			// Combined with setDao, the DAO ends up with the current generator whichever setter is
			// called first.
			dao.setTokenGenerator(tokenGenerator);
		}
	}

	public AppSessionDAO getDao()
	{
		return dao;
	}

	public void setDao(AppSessionDAO dao)
	{
		synchronized (this) {
			this.dao = dao;
			this.dao.setTokenGenerator(getTokenGenerator());
		}
	}

	public ChannelManager getChannelManager()
	{
		return channelManager;
	}

	public void setChannelManager(ChannelManager channelManager)
	{
		synchronized (this)
		{
			this.channelManager = channelManager;
			if (mgr!=null)
				mgr.setChannelManager(channelManager);
		}
	}

	public int getDefaultTimeout() {
		return defaultTimeout;
	}

	public void setDefaultTimeout(int defaultTimeout) {
		// Read only when the manager is first built; later changes do not reach it.
		this.defaultTimeout = defaultTimeout;
	}

	public boolean isSystemWide() {
		return systemWide;
	}

	public void setSystemWide(boolean systemWide) {
		// Must be set before the first getObject call to have any effect.
		this.systemWide = systemWide;
	}
}
