/*
 * Wraps a single AgentBean in the entity field, which is null until setEntity is called.
 */
package com.brinoto.manage.bean;

public class AgentBeans {
	private AgentBean entity;

	public AgentBean getEntity() {
		return entity;
	}

	public void setEntity(AgentBean entity) {
		this.entity = entity;
	}

}
