/*
 * Defines the operating modes of an air conditioner segment (cooling, heating, dehumidifying, fan
 * and automatic) plus a DEFAULT fallback. Each mode carries matching identification and command
 * values 1 to 5. Static lookups scan values() for either key and return DEFAULT when neither
 * matches.
 */
package com.pelmevia.acsegment.constant;

/**
 * 空调段-模式选项枚举
 */
public enum AirConditionerSegmentModeOptionEnum {
	DEFAULT(-1,"默认","DEFAULT",(byte)0xFF), 
	COLD(1,"制冷","COLD",(byte)0x01), 
	HOT(2,"制热","HOT",(byte)0x02),
	HUMIDITY(3,"除湿","HUMIDITY",(byte)0x03),
	WIND(4,"送风","WIND",(byte)0x04),
	AUTO(5,"自动","AUTO",(byte)0x05);

	private final Integer identification;
	private final String code;
	private final String name;
	private final byte command;

	/**
	 * Parameter order is identification, name, code, command, so the Chinese label in each
	 * constant is stored as name.
	 */
	private AirConditionerSegmentModeOptionEnum(Integer identification, String name, String code, byte command) {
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
	 * A null identification throws NullPointerException; 0 or 6 fall through to DEFAULT.
	 */
	public static AirConditionerSegmentModeOptionEnum getAirConditionerSegmentModeOptionEnumByIdentification(Integer identification){
		for(AirConditionerSegmentModeOptionEnum acsmoe : AirConditionerSegmentModeOptionEnum.values()){
			if(identification.equals(acsmoe.getIdentification())){
				return acsmoe;
			}
		}
		return DEFAULT;
	}
	
	/**
	 * Compares raw bytes, so 0x02 returns HOT, while 0x00 matches nothing and returns DEFAULT.
	 */
	public static AirConditionerSegmentModeOptionEnum getAirConditionerSegmentModeOptionEnumByCommand(byte command){
		for(AirConditionerSegmentModeOptionEnum acsmoe : AirConditionerSegmentModeOptionEnum.values()){
			if(command == acsmoe.getCommand()){
				return acsmoe;
			}
		}
		return DEFAULT;
	}
}
