package draritor.integration.logger;

import draritor.integration.idgen.IdGenerator;
import draritor.util.SystemWideContext;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * Factory class for {@link ChannelLoggerManager} instances.
 *
 */
public class ChannelLoggerManagerFactory implements
		FactoryBean<ChannelLoggerManager> {

	/**
	 * Volatile, so the unsynchronized null check in getObject only ever sees a fully configured
	 * manager.
	 */
	private volatile DefaultChannelLoggerManager mgr;
	private SqlSessionFactory sqlSessionFactory;
	private String logMessageTemplate = null;
	private boolean systemWide;
	private IdGenerator<String> pkGenerator;
	
	/**
	 * Construct a ChannelLoggerManagerFactory instance
	 */
	public ChannelLoggerManagerFactory() {
	}
	
	@Override
	public ChannelLoggerManager getObject() throws Exception {
		// Double-checked locking: one manager per factory, and no lock is taken once it exists.
		if (mgr == null) {
			synchronized (this) {
				if (mgr == null) {
					// Fully configure the instance before publishing it
					DefaultChannelLoggerManager created = new DefaultChannelLoggerManager(logMessageTemplate);
					created.setSqlSessionFactory(sqlSessionFactory);
					ActivityDAOImpl activityDao = new ActivityDAOImpl();
					LoggerDAOImpl loggerDao = new LoggerDAOImpl();
					// Both DAOs share one key generator. The key generator, template and
					// systemWide are read only here, so setting them after the first getObject has
					// no effect.
					activityDao.setPkGenerator(pkGenerator);
					loggerDao.setPkGenerator(pkGenerator);
					created.setActivityDao(activityDao);
					// Keeps its own default digester.
					created.setChannelDao(new ChannelDAOImpl());
					created.setLoggerDao(loggerDao);
					mgr = created;
					// Registered only once, when the manager is created.
					if(systemWide) {
						SystemWideContext.putInstance(ChannelLoggerManager.class,
							created);
					}
				}
			}
		}
		return mgr;
	}

	@Override
	public Class<?> getObjectType() {
		return DefaultChannelLoggerManager.class;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}
	
	/**
	 * Get the SqlSessionFactory instance managed by the created
	 * {@link ChannelLoggerManager} instance
	 * 
	 * @return SqlSessionFactory instance
	 */
	public SqlSessionFactory getSqlSessionFactory() {
		return sqlSessionFactory;
	}

	/**
	 * Set the SqlSessionFactory to be managed by the created
	 * {@link ChannelLoggerManager} instance
	 * 
	 * @param sqlSessionFactory SqlSessionFactory instance to set
	 */
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
		// Unlike the other setters, this one also reaches a manager that has already been created;
		// the lock keeps it from racing with creation.
		synchronized (this) {
			if (mgr != null) {
				mgr.setSqlSessionFactory(sqlSessionFactory);
			}
		}
	}

	/**
	 * Get the message formatter template
	 * 
	 * @return The message formatter template
	 */
	public String getLogMessageTemplate() {
		return logMessageTemplate;
	}

	/**
	 * Set the message formatter template
	 * 
	 * @param logMessageTemplate Message formatter template to set
	 */
	public void setLogMessageTemplate(String logMessageTemplate) {
		this.logMessageTemplate = logMessageTemplate;
	}

	/**
	 * Check whether the {@link ChannelLoggerManager} instance
	 * is system wide or not. System wide instances are managed
	 * by {@link SystemWideContext}
	 * 
	 * @return true if the created instance is system wide
	 */
	public boolean isSystemWide() {
		return systemWide;
	}

	/**
	 * Set whether the created instance is system wide
	 * instance or not
	 * 
	 * @param systemWide true for system wide instance
	 */
	public void setSystemWide(boolean systemWide) {
		this.systemWide = systemWide;
	}

	/**
	 * Set the primary key generator
	 * 
	 * @param pkGenerator Primary key generator instance
	 */
	public void setPkGenerator(IdGenerator<String> pkGenerator) {
		this.pkGenerator = pkGenerator;
	}
}
