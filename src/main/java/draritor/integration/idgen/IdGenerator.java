package draritor.integration.idgen;

/**
 * Produces identifiers of type T, one per generate call.
 */
public interface IdGenerator<T>
{
	public T generate();
}
