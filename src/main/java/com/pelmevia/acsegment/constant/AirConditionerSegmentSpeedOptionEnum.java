/*
 * Defines five fan speed levels for an air conditioner segment plus a DEFAULT fallback. Each
 * level's identification equals its command byte, from 1 to 5. The static lookups scan values() in
 * order and return DEFAULT when neither key matches, including the 0xFF byte that DEFAULT itself
 * carries.
 */
package com.pelmevia.acsegment.constant;

/**
 * 空调段-速度选项枚举
 */
public enum AirConditionerSegmentSpeedOptionEnum {
	DEFAULT(-1,"默认","DEFAULT",(byte)0xFF), 
	SPEED_1(1,"速度1","SPEED_1",(byte)0x01), 
	SPEED_2(2,"速度2","SPEED_2",(byte)0x02),
	SPEED_3(3,"速度3","SPEED_3",(byte)0x03),
	SPEED_4(4,"速度4","SPEED_4",(byte)0x04),
	SPEED_5(5,"速度5","SPEED_5",(byte)0x05);

	private final Integer identification;
	private final String code;
	private final String name;
	private final byte command;

	private AirConditionerSegmentSpeedOptionEnum(Integer identification, String name, String code, byte command) {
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
	 * A null identification throws NullPointerException; for example, 3 returns SPEED_3 and 0
	 * returns DEFAULT.
	 */
	public static AirConditionerSegmentSpeedOptionEnum getAirConditionerSegmentSpeedOptionEnumByIdentification(Integer identification){
		for(AirConditionerSegmentSpeedOptionEnum acssoe : AirConditionerSegmentSpeedOptionEnum.values()){
			if(identification.equals(acssoe.getIdentification())){
				return acssoe;
			}
		}
		return DEFAULT;
	}
	
	/**
	 * A byte of 0x05 returns SPEED_5, while 0x06 or 0x00 match nothing and return DEFAULT.
	 */
	public static AirConditionerSegmentSpeedOptionEnum getAirConditionerSegmentSpeedOptionEnumByCommand(byte command){
		for(AirConditionerSegmentSpeedOptionEnum acssoe : AirConditionerSegmentSpeedOptionEnum.values()){
			if(command == acssoe.getCommand()){
				return acssoe;
			}
		}
		return DEFAULT;
	}
	
}
