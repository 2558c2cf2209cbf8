package com.dm.jpolicy;

import java.util.LinkedHashMap;

/**
 * Maps numeric type codes to display names. Codes are not contiguous: there are gaps at 1-9, 28-29
 * and 34-49. The LinkedHashMap keeps insertion order when iterated.
 */
public class JPolicyType {

	private LinkedHashMap type = null;

	public JPolicyType() {

		type = new LinkedHashMap();
		//对象
		type.put("0","ALL");				//所有对象	
		type.put("10","DATABASE");			//数据库	
		type.put("11","LOGIN");				//LOGIN登陆对象
		type.put("12","USER");				//USER用户对象
		type.put("13","ROLE");				//ROLE角色对象
		type.put("14","SCHEMA");			//SHEMA模式对象
		type.put("15","TABLE");				//TABLE表对象
		type.put("16","VIEW");				//VIEW视图对象
		type.put("17","INDEX");				//INDEX索引对象
		type.put("18","PROCEDURE");			//PROCEDURE过程包对象
		type.put("19","TRIGGER");			//TRIGGER触发器对象
		type.put("20","SEQUENCE");			//SEQUENCE序列对象
		type.put("21","CONTEXT");			//CONTEXT上下文对象
		type.put("22","GRANT");				//GRANT授权操作
		type.put("23","REVOKE");			//REVOKE回收操作
		type.put("24","AUDIT");				//AUDIT审计
		type.put("25","NOAUDIT");			//NOAUDIT不审计
		type.put("26","LOCK TABLE");		//锁定表
		type.put("27","EXECUTE PROCEDURE");	//执行过程或函数
		//列对象
		type.put("30","INSERT TABLE");		//INSERT TABLE列对象
		type.put("31","SELECT TABLE");		//SELECT TABLE列对象
		type.put("32","DELETE TABLE");		//DELETE TABLE列对象
		type.put("33","UPDATE TABLE");		//UPDATE TABLE列对象
		//对象的操作
		type.put("50","INSERT");			//INSERT操作
		type.put("51","SELECT");			//SELECT操作
		type.put("52","DELETE");			//DELETE操作
		type.put("53","UPDATE");			//UPDATE操作
		type.put("54","EXECUTE");			//EXECUTE操作

	}

	/**
	 * The int is turned into a string key, so 15 looks up "15" and gives "TABLE". A code not in
	 * the map, such as 1, gives null.
	 */
	public String getType(int key){
		return (String)type.get("" + key);

	}

}
