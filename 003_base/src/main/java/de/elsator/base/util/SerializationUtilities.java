package de.elsator.base.util;

import java.util.Collection;
import java.util.Map;

import org.objenesis.strategy.StdInstantiatorStrategy;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.serializers.CollectionSerializer;
import com.esotericsoftware.kryo.serializers.MapSerializer;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import com.esotericsoftware.kryo.util.Pool;

import de.elsator.base.datatypes.EFCList;
import de.elsator.base.datatypes.EFCMap;
import de.elsator.base.datatypes.EFCSet;
import de.elsator.base.datatypes.Metadata;

/**
 * Pool of Kryo instances for deep copies. Classes need not be registered; copies of EFCList,
 * EFCMap and EFCSet keep their init and modified flags.
 */
public final class SerializationUtilities {

	private static final Pool<Kryo> KRYO_POOL = new Pool<Kryo>(true, false, 16) {
		@Override
		protected Kryo create() {
			Kryo kryo = new Kryo();
			kryo.setRegistrationRequired(false);
			kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
			kryo.addDefaultSerializer(EFCList.class, MetadataCollectionSerializer.class);
			kryo.addDefaultSerializer(EFCSet.class, MetadataCollectionSerializer.class);
			kryo.addDefaultSerializer(EFCMap.class, MetadataMapSerializer.class);
			return kryo;
		}
	};

	private SerializationUtilities() {
	}

	/**
	 * @return a Kryo instance from the pool; hand it back with {@link #freeKryo(Kryo)}
	 */
	public static Kryo optainKryo() {
		return KRYO_POOL.obtain();
	}

	/**
	 * @param kryo	instance obtained by {@link #optainKryo()}
	 */
	public static void freeKryo(Kryo kryo) {
		KRYO_POOL.free(kryo);
	}

	private static <T> T copyFlags(Object original, T copy) {
		((Metadata) copy).putInit(((Metadata) original).isInit());
		((Metadata) copy).putModified(((Metadata) original).isModified());
		return copy;
	}

	/** Collection serializer whose copy keeps the flags of an EFCList or EFCSet. */
	@SuppressWarnings("rawtypes")
	public static class MetadataCollectionSerializer extends CollectionSerializer<Collection> {
		@Override
		public Collection copy(Kryo kryo, Collection original) {
			return copyFlags(original, super.copy(kryo, original));
		}
	}

	/** Map serializer whose copy keeps the flags of an EFCMap. */
	@SuppressWarnings("rawtypes")
	public static class MetadataMapSerializer extends MapSerializer<Map> {
		@Override
		public Map copy(Kryo kryo, Map original) {
			return copyFlags(original, super.copy(kryo, original));
		}
	}
}
