/* Stand-in for the health-check runtime's marker of services that start without being asked. */
package com.ibm.systemi.hcr.service;

public interface AutoStartSingletonService {
}
