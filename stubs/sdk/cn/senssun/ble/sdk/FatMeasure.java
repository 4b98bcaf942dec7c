// Stand-in for the Senssun scale SDK's reading. Values are in tenths (weight 600 = 60.0 kg,
// fat 215 = 21.5 %) as the callers divide them by 10; kcal is whole.
package cn.senssun.ble.sdk;

public class FatMeasure {

	public enum DataType {
		WEIGHT(0), FAT(1), FAT_CONTINUOUS(2);

		private final int value;

		DataType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final DataType dataType;
	private final boolean ifStable;
	private final int weightKg, fat, hydration, muscle, bone, kcal;

	public FatMeasure(DataType dataType, boolean ifStable, int weightKg, int fat, int hydration, int muscle,
			int bone, int kcal) {
		this.dataType = dataType;
		this.ifStable = ifStable;
		this.weightKg = weightKg;
		this.fat = fat;
		this.hydration = hydration;
		this.muscle = muscle;
		this.bone = bone;
		this.kcal = kcal;
	}

	public DataType getDataType() {
		return dataType;
	}

	public boolean isIfStable() {
		return ifStable;
	}

	public int getWeightKg() {
		return weightKg;
	}

	public int getFat() {
		return fat;
	}

	public int getHydration() {
		return hydration;
	}

	public int getMuscle() {
		return muscle;
	}

	public int getBone() {
		return bone;
	}

	public int getKcal() {
		return kcal;
	}
}
