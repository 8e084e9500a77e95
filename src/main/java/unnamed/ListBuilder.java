/*
 * Abstract builder whose subclasses define add; addAll and addAllFromIterator pass each element to
 * add in iteration order and return this for chaining.
 */
package unnamed;

import java.util.Iterator;

public abstract class ListBuilder<E> {
   public abstract ListBuilder<E> add(E element);

   public ListBuilder<E> addAll(Iterable<? extends E> elements) {
      Iterator<? extends E> iterator = elements.iterator();

      while(iterator.hasNext()) {
         this.add(iterator.next());
      }

      return this;
   }

   /**
    * Consumes the iterator, so it is exhausted when this returns.
    */
   public ListBuilder<E> addAllFromIterator(Iterator<? extends E> iterator) {
      while(iterator.hasNext()) {
         this.add(iterator.next());
      }

      return this;
   }
}
