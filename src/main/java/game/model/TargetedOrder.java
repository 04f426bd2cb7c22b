package game.model;

import app.report.MoveOrder;
import galaxy2.HexCell;

public class TargetedOrder extends DroneOrder {

  /**
   * Starts null, so the first getNotes builds it from moveOrder.
   */
  private MoveOrder notes;


  /**
   *  Gets the targetPosition attribute of the TargetedOrder object
   *
   *@return    The targetPosition value
   */
  public final HexCell getTargetPosition() {
    return new HexCell(getSolarTargetX(), getSolarTargetY());
  }


  public final HexCell getDestination() {
    return getTargetPosition();
  }

  public final HexCell getTarget() {
    return getTargetPosition();
  }

  public final void setDestX(int x) {
    setSolarTargetX(x);
  }

  public final void setDestY(int y) {
    setSolarTargetY(y);
  }

  public final int getTargetId() {
    return getTargetShipId();
  }

  public final int getPlanet() {
    return getTargetPlanetNumber();
  }

  public final MoveOrder getMoveRoute() {
    return getNotes();
  }


  /**
   *  Gets the notes attribute, building it from the move order if unset.
   *
   *@return    The notes value
   */
  public final MoveOrder getNotes() {
    if (notes == null) {
      notes = new MoveOrder();
      notes.fromXml(getMoveOrder());
    }
    return notes;
  }


  /**
   *  Sets the notes attribute of the TargetedOrder object
   *
   *@param  notes  The new notes value
   */
  public final void setNotes(MoveOrder notes) {
    this.notes = notes;
  }


  /**
   *  Writes the notes back into the move order.
   */
  public final void syncNotes() {
    // Cleared first, so that null notes leave an empty move order rather than the old one.
    setMoveOrder("");
    if (notes != null) {
      // setMoveOrder caps this text at 2000 chars.
      setMoveOrder(notes.toXml());
    }
  }

  /**
   *  Init notes from current record contents.
   */
  public final void resetNotes() {
    notes = new MoveOrder();
    notes.fromXml(getMoveOrder());
  }


  /**
   *  Sets the targetKind attribute of the TargetedOrder object
   *
   *@param  kind  The new targetKind value
   */
  public final void setTargetKind(TargetKind kind) {
    // A null kind leaves targetType as it was.
    if (kind == TargetKind.TARGET_HEX) {
      this.setTargetType(1);
    } else if (kind == TargetKind.TARGET_SHIP) {
      this.setTargetType(2);
    } else if (kind == TargetKind.TARGET_PLANET) {
      this.setTargetType(3);
    }
  }


  /**
   *  Gets the targetKind attribute of the TargetedOrder object
   *
   *@return    The targetKind value
   */
  public final TargetKind getTargetKind() {
    // Any value other than 1 or 2, including 0 on a fresh order, reads as TARGET_PLANET.
    if (targetType == 1) {
      return TargetKind.TARGET_HEX;
    } else if (targetType == 2) {
      return TargetKind.TARGET_SHIP;
    } else {
      return TargetKind.TARGET_PLANET;
    }
  }


  /**
   *  Copies the record fields of another order.
   *
   *@param  other_  the order to copy
   */
  public final void assignFrom(TargetedOrder other_) {
    // The private notes field is not copied. Call resetNotes to rebuild it from the copied
    // moveOrder.
    super.copyFrom(other_);
  }


  public final String toString() {
    return super.toString();
  }

}
