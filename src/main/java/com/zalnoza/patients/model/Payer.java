/*
 * Holds an insurance payer from JSON and can store it locally through Cupboard: the field _id
 * serves as Cupboard's id column and name is stored in the PAYER_NAME column. saveNew writes a
 * payer that has only id and name set.
 */
package com.zalnoza.patients.model;

import com.zalnoza.patients.App;
import com.google.gson.annotations.SerializedName;

import nl.qbusict.cupboard.annotation.Column;

public class Payer {

	@SerializedName("id")
	public long _id;

	@SerializedName("name")
	@Column("PAYER_NAME")
	public String name;

	@SerializedName("file_as_id")
	public String fileAsId;

	@SerializedName("source_name")
	public String sourceName;

	@SerializedName("source_id")
	public String sourceId;

	public Payer() {
	}

	/**
	 * Builds a payer with only id and name, leaving fileAsId, sourceName and sourceId null, and
	 * puts it through the store that App provides.
	 */
	public static void saveNew(long _id, String name) {
		final Payer payer = new Payer();
		payer._id = _id;
		payer.name = name;
		App.getRxCupboard().put(payer);
	}

	@Override
	public String toString() {
		// Prints id and name only, with a line break before the name.
		return "Payer{" +
				"id=" + _id +
				", \nname='" + name + '\'' +
				'}';
	}
}
