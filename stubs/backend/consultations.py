"""Consultations of the doctor API (backend.example/doc/...): the signed-in doctor's consultations,
filtered by cons_type. Rows live in the store's "consultations" key; "doctor_id" is the id of a
doctor in "doctors" (found by the auth-token header) and "status" says which list a row is in:
"pending" (not yet assigned), "current" (cons_type "") or "expired" (cons_type "expired")."""
from core import STORE, doctor_by_token, route


@route('GET', r'/doc/consultations')
def consultations(req):
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return {'status': '0', 'message': 'Unauthorised user access.'}
    status = req.query.get('cons_type') or 'current'
    rows = [c for c in STORE.get('consultations', [])
            if c.get('doctor_id') == doctor['id'] and c.get('status') == status]
    return {'status': '1', 'message': 'success', 'data': {'consultations': rows}}
