package com.prirotor.dataSdk.services;

import java.io.Serializable;

/**
 * One hop of a trace: the replying ip, its reverse-resolved name and a delay.
 */
public class PingResult implements Serializable {

	private String hostname;
	private String ip;
	/**
	 * Holds either the parsed reply time or defaultDelayMs.
	 */
	private float milliseconds;
	@SuppressWarnings("unused")
	private boolean timedOut;

	/**
	 * PingResult constructor
	 * @param hostname resolved host name
	 * @param ip address
	 * @param milliseconds spent
	 * @param timedOut result flag
	 */
	public PingResult(String hostname,String ip,float milliseconds,boolean timedOut){
		this.hostname=hostname;
		this.ip=ip;
		this.milliseconds=milliseconds;
		this.timedOut=timedOut;
	}

	/**
	 * Set hostname
	 * @param hostname host name
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * Get resolved IP address
	 * @return String resolved IP
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * Override toString method to provide result information
	 */
	@Override
	public String toString(){
		// The timedOut flag is left out of this text.
		return "Hostname : "+hostname+",ip : "+ip+",Milliseconds : "+milliseconds;
	}

}
