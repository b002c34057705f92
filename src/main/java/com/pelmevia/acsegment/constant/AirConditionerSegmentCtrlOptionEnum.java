/*
 * Defines the control operations of an air conditioner segment. Each one pairs an integer
 * identification, a Chinese display name, an upper-case code and a one-byte command. Two static
 * lookups find a constant by identification or by command byte, scanning values() in declaration
 * order. When nothing matches, they fall back to DEFAULT.
 */
package com.pelmevia.acsegment.constant;

/**
 * 空调段-操作选项枚举
 */
public enum AirConditionerSegmentCtrlOptionEnum {
	DEFAULT(-1,"默认","DEFAULT",(byte)0xFF), 
	CTRL_ON_OFF(1,"开关","CTRL_ON_OFF",(byte)0x01), 
	CTRL_TEMPERATURE(2,"温度设置","CTRL_TEMPERATURE",(byte)0x02),
	CTRL_MDOE(3,"模式设置","CTRL_MDOE",(byte)0x03),
	CTRL_SPEED(4,"风速设置","CTRL_SPEED",(byte)0x04),
	CTRL_DIRCTION(5,"风向设置","CTRL_DIRCTION",(byte)0x05);

	private final Integer identification;
	private final String code;
	private final String name;
	private final byte command;

	/**
	 * Arguments arrive as identification, name, code, command, so in each constant the Chinese
	 * label is the name and the upper-case text is the code.
	 */
	private AirConditionerSegmentCtrlOptionEnum(Integer identification, String name, String code, byte command) {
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
	 * A null identification throws NullPointerException from equals. Both -1 and any unmatched
	 * value return DEFAULT, for example 7.
	 */
	public static AirConditionerSegmentCtrlOptionEnum getAirConditionerSegmentCtrlOptionEnumByIdentification(Integer identification){
		for(AirConditionerSegmentCtrlOptionEnum acscoe : AirConditionerSegmentCtrlOptionEnum.values()){
			if(identification.equals(acscoe.getIdentification())){
				return acscoe;
			}
		}
		return DEFAULT;
	}
	
	/**
	 * (byte)0xFF is -1 as a signed byte and matches DEFAULT itself; for example, 0x03 returns
	 * CTRL_MDOE and 0x09 returns DEFAULT.
	 */
	public static AirConditionerSegmentCtrlOptionEnum getAirConditionerSegmentCtrlOptionEnumByCommand(byte command){
		for(AirConditionerSegmentCtrlOptionEnum acscoe : AirConditionerSegmentCtrlOptionEnum.values()){
			if(command == acscoe.getCommand()){
				return acscoe;
			}
		}
		return DEFAULT;
	}
}
