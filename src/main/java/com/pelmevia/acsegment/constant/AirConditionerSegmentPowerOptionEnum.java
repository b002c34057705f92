/*
 * Defines the power on and off operations of an air conditioner segment plus a DEFAULT fallback.
 * Each carries an identification, a name, a code and a command byte. Lookups by identification or
 * by command scan values() and return DEFAULT when no constant matches.
 */
package com.pelmevia.acsegment.constant;

/**
 * 空调段-电源选项枚举
 */
public enum AirConditionerSegmentPowerOptionEnum {
	DEFAULT(-1,"默认","DEFAULT",(byte)0xFF), 
	/**
	 * OFF uses identification 0 and command 0x00, so zero means a real off request; only -1 (0xFF)
	 * or unmatched values resolve to DEFAULT.
	 */
	OFF(0,"关闭操作","OFF",(byte)0x00), 
	ON(1,"打开操作","ON",(byte)0x01);

	private final Integer identification;
	private final String code;
	private final String name;
	private final byte command;

	private AirConditionerSegmentPowerOptionEnum(Integer identification, String name, String code, byte command) {
		this.identification = identification;
		this.code = code;
		this.name = name;
		this.command = command;
	}

	public Integer getIdentification() {
		return identification;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
	public byte getCommand() {
		return command;
	}
	
	/**
	 * Null throws NullPointerException from equals; for example, 1 returns ON and 2 returns
	 * DEFAULT.
	 */
	public static AirConditionerSegmentPowerOptionEnum getAirPurifierPowerOptionEnumByIdentification(Integer identification){
		for(AirConditionerSegmentPowerOptionEnum acspoe : AirConditionerSegmentPowerOptionEnum.values()){
			if(identification.equals(acspoe.getIdentification())){
				return acspoe;
			}
		}
		return DEFAULT;
	}
	
	public static AirConditionerSegmentPowerOptionEnum getAirPurifierPowerOptionEnumByCommand(byte command){
		for(AirConditionerSegmentPowerOptionEnum acspoe : AirConditionerSegmentPowerOptionEnum.values()){
			if(command == acspoe.getCommand()){
				return acspoe;
			}
		}
		return DEFAULT;
	}
}
