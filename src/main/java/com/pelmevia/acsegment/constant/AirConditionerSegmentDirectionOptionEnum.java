/*
 * Defines eight direction options plus DEFAULT, each carrying an integer identification, a Chinese
 * name, a code and a command byte. A constant can be looked up by identification or by command
 * byte, with DEFAULT as the fallback. Identifications are distinct, but command bytes are not, so
 * the two lookups differ in what they can return.
 */
package com.pelmevia.acsegment.constant;

/**
 * 空调段-方向选项枚举
 */
public enum AirConditionerSegmentDirectionOptionEnum {
	DEFAULT(-1,"默认","DEFAULT",(byte)0xFF), 
	/**
	 * Commands alternate between 0x00 and 0x01, except that DIRECTION_6 and DIRECTION_7 both use
	 * 0x01, while identifications run 0 to 7 without repeats.
	 */
	DIRECTION_0(0,"方向0","DIRECTION_0",(byte)0x00), 
	DIRECTION_1(1,"方向1","DIRECTION_1",(byte)0x01),
	DIRECTION_2(2,"方向2","DIRECTION_2",(byte)0x00),
	DIRECTION_3(3,"方向3","DIRECTION_3",(byte)0x01),
	DIRECTION_4(4,"方向4","DIRECTION_4",(byte)0x00),
	DIRECTION_5(5,"方向5","DIRECTION_5",(byte)0x01),
	DIRECTION_6(6,"方向6","DIRECTION_6",(byte)0x01),
	DIRECTION_7(7,"方向7","DIRECTION_7",(byte)0x01);

	private final Integer identification;
	private final String code;
	private final String name;
	private final byte command;

	private AirConditionerSegmentDirectionOptionEnum(Integer identification, String name, String code, byte command) {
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
	 * A null argument throws NullPointerException from equals; for example, 6 returns DIRECTION_6
	 * and 8 returns DEFAULT.
	 */
	public static AirConditionerSegmentDirectionOptionEnum getAirPurifierDirectionOptionEnumByIdentification(Integer identification){
		for(AirConditionerSegmentDirectionOptionEnum acsdoe : AirConditionerSegmentDirectionOptionEnum.values()){
			if(identification.equals(acsdoe.getIdentification())){
				return acsdoe;
			}
		}
		return DEFAULT;
	}
	
	/**
	 * Returns the first match in declaration order, so 0x00 gives DIRECTION_0 and 0x01 gives
	 * DIRECTION_1. The other directions come back only from the identification lookup, and any
	 * byte besides 0x00 and 0x01 gives DEFAULT.
	 */
	public static AirConditionerSegmentDirectionOptionEnum getAirPurifierDirectionOptionEnumByCommand(byte command){
		for(AirConditionerSegmentDirectionOptionEnum acsdoe : AirConditionerSegmentDirectionOptionEnum.values()){
			if(command == acsdoe.getCommand()){
				return acsdoe;
			}
		}
		return DEFAULT;
	}
}
